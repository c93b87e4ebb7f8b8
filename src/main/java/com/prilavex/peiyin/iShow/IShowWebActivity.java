/*
 * Shows a web page whose address arrives as a string extra. createIntent stores it under
 * "ishowurl". onCreate sets up a titled action bar with a back button, then puts an
 * IShowWebFragment for that address into the container. Only the left bar button acts, and it
 * closes the screen.
 */
package com.prilavex.peiyin.iShow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_container)
public class IShowWebActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick{

    private ActionBarViewHelper actionBarViewHelper;

    public static Intent createIntent(Context context,String ishowcontant) {
        Intent intent = new Intent(context, IShowWebActivity.class);
        intent.putExtra("ishowurl", ishowcontant);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        // A new fragment replaces the container content on every creation, restores included.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, IShowWebFragment.newInstance(getUrl()))
                .commit();
    }

	private void initActionBar() {
		actionBarViewHelper = new ActionBarViewHelper(this,
				getSupportActionBar(), this,
				getString(R.string.text_ishow_web), R.drawable.ic_back, 0,
				null, null);
		actionBarViewHelper.show();
	}

	private String getUrl() {
		// Null when the extra is missing; IShowWebFragment.newInstance turns null into an empty
		// string.
		String url = getIntent().getStringExtra("ishowurl");
		return url;
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {

	}

}
