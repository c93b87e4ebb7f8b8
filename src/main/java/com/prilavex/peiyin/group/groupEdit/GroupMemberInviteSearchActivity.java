/*
 * Hosts a SearchGroupUserFragment for one group, passing it the group id taken from the launching
 * Intent. onCreate places the fragment in the container view with a replace transaction. The
 * action bar shows only a back button, which closes the screen.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;

@ContentView(R.layout.group_member_search_activity)
public class GroupMemberInviteSearchActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick {
	private ActionBarViewHelper actionBarViewHelper;
	private String gid;

	/**
	 * The id goes under the "GroupId" key that onCreate reads back.
	 */
	public static Intent createIntent(Context context, String gid) {
		Intent intent = new Intent(context, GroupMemberInviteSearchActivity.class);
		intent.putExtra("GroupId", gid);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gid = getIntent().getStringExtra("GroupId");
		actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
				getString(R.string.text_invite_classmem), R.drawable.ic_back,
				0, null, null);
		actionBarViewHelper.show();
		initFragment(savedInstanceState);
	}

	private void initFragment(Bundle savedInstanceState) {
		getSupportFragmentManager().
		beginTransaction().
		replace(R.id.contaner, SearchGroupUserFragment.newInstance(gid)).commit();
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	/**
	 * The action bar is built with no right button text, so there is nothing to handle here.
	 */
	@Override
	public void onRightButtonClick() {
	}
}
