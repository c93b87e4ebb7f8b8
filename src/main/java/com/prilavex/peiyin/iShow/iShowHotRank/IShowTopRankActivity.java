/*
 * Screen with three ranking tabs: nation, school and class. Each tab is a variant of
 * IShowTopRankFragment that differs only in the area type it requests. The tabs are given null
 * arguments, so each fragment reads course_id from this activity's intent. In onCreate the order
 * matters: the TabHost must be set up before the TabManager wraps it and before any tab is added.
 * The screen closes and opens the login screen only when the settings request returns the exit
 * code.
 */
package com.prilavex.peiyin.iShow.iShowHotRank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.actionbarsherlock.app.ActionBar;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.login.LoginActivity;
import com.prilavex.peiyin.view.TabManager;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_ishowtop_rank)
public class IShowTopRankActivity extends BaseFragmentActivity implements TabManager.OnTabChangeListener,View.OnClickListener {

	public static final int REQUEST_CODE_SETTING = 0x43;
	public static final int RESULT_CODE_EXIT = 0x20;
	@InjectView(R.id.ishowTopRank_tabhost)private TabHost mTabHost;
	private TabManager mTabManager;
	private ActionBar mActionBar;
	private String mCurrentTAG = "";

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, IShowTopRankActivity.class);
		return intent;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((IShowDubbingApplication) getApplication()).finishLoginGuideActivity();
        // TabHost.setup() has to run first, because adding a tab to a TabHost that is not set up
        // throws an exception.
        mTabHost.setup();
        mTabManager = new TabManager(this, mTabHost, R.id.mytabcontent);                 
        mTabManager.setTabChangeListener(this);
        mTabHost.setCurrentTab(0);
        // The tag strings identify the tabs inside TabManager. The third tag is "btn_clazz_normal"
        // rather than a name like "class", so keep it unchanged wherever it is used.
        mTabManager.addTab(mTabHost.newTabSpec("nation").setIndicator(composeLayout(R.layout.tab_nation_layout)),
                IShowTopRankFragment.class, null);
        mTabManager.addTab(mTabHost.newTabSpec("school").setIndicator(composeLayout(R.layout.tab_school_layout)),
        		SchoolRankFragment.class, null);
        
        mTabManager.addTab(
                mTabHost.newTabSpec("btn_clazz_normal").setIndicator(composeLayout(R.layout.tab_class_layout)), ClassRankFragment.class, null);        
        
    }
    
    private View composeLayout(int viewId) {
        View tabView = LayoutInflater.from(this).inflate(viewId, null);
        return tabView;
    }

    private void setActionBar() {
        mActionBar = getSupportActionBar();
        mActionBar.setTitle(getString(R.string.title_home));
        mActionBar.setDisplayShowCustomEnabled(true);
    }

	@Override
	public void onTabChanged(String tabId, int currentIndex) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This is the only click that is handled here: the action bar home button closes the
		// screen.
		case R.id.actionbar_home_btn:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. For example, REQUEST_CODE_SETTING combined with any result other
		// than RESULT_CODE_EXIT leaves this screen open.
		if(requestCode == REQUEST_CODE_SETTING&& resultCode == RESULT_CODE_EXIT){
			startActivity(new Intent(IShowTopRankActivity.this,
					LoginActivity.class));
			finish();
		}
	}
    
}
