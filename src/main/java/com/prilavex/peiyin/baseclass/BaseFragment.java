/*
 * Base fragment that forwards resume, pause and view destruction to registered presenters and
 * offers empty hooks for data handed over by the host activity, typed by the bundle helper
 * parameter or as a raw Bundle.
 */
package com.prilavex.peiyin.baseclass;

import android.app.Activity;
import android.os.Bundle;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.prilavex.peiyin.bundlehelper.BaseBundleHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment<T extends BaseBundleHelper> extends RoboSherlockFragment{
	protected Activity mActivity;
    private List<BasePresenter> presenterList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Created in onCreate, so presenters must be added after it.
        presenterList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (BasePresenter presenter : presenterList) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (BasePresenter presenter : presenterList) {
            presenter.onPause();
        }
    }

    /**
     * Presenters are told onDestroy when the view goes, not when the fragment itself is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (BasePresenter presenter : presenterList) {
            presenter.onDestroy();
        }
    }

    public void addPresenter(BasePresenter presenter) {
        presenterList.add(presenter);
    }

	/**
	 * Empty by default; subclasses override whichever overload their activity delivers.
	 */
	public void onActivityDataPrepared(T data){}

    public void onActivityDataPrepared(Bundle data){}
    /**
     * Defaults to true; subclasses can report whether their list is scrolled to the first item.
     */
    public boolean getIsFirstVisible() {
        return true;
    }
}
