/*
 * Hosts the followed-users list for one user. createIntent stores the user id as the "uid" extra,
 * and onCreate reads it back, getting 0 when it is absent. It then shows an action bar whose left
 * button closes the screen and puts an AttentionFragment for that id into the content root.
 */
package com.prilavex.peiyin.space.attention;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

public class AttentionActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick{
	
	private ActionBarViewHelper actionBarViewHelper;
	private int uid;
	
	public static Intent createIntent(Context context, int userId) {		
		Intent intent = new Intent(context, AttentionActivity.class); 
		intent.putExtra("uid", userId); 
		return intent; 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		uid = getIntent().getIntExtra("uid", 0);
		
		initActionBar();
		initFragment(savedInstanceState);		
	}
	
	private void initActionBar(){
		actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
				getString(R.string.text_attention),
				R.drawable.ic_back, 0, null, null);
		actionBarViewHelper.show();
	}
	
	private void initFragment(Bundle savedInstanceState){
		// The fragment goes straight into android.R.id.content, whose background is set to white
		// first.
		findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.white));
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, AttentionFragment.newInstance(uid))
				.commit();
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
	}
}
