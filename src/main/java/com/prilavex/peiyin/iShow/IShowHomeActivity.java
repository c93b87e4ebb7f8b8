/*
 * Hosts IShowHomeFragment as the only content of a plain container layout. It reads no intent
 * extras and sets up no action bar of its own.
 */
package com.prilavex.peiyin.iShow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_container)
public class IShowHomeActivity extends BaseFragmentActivity {

	private ActionBar mActionBar;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, IShowHomeActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment(savedInstanceState);
	}

	private void initFragment(Bundle savedInstanceState) {
		// Replace rather than add, so a recreated activity still ends up with a single fragment in
		// the container.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container,
						IShowHomeFragment.newInstance()).commit();
	}

}
