/*
 * Screen for picking one of a user's dubbing works to send to a group chat. It hosts a
 * DubbingListFragment for the uid from the intent, and when the right action-bar button is pressed
 * it returns the chosen work as its result.
 */
package com.prilavex.peiyin.space.dubbingart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

/***
 * 我的配音选择页面
 */
public class DubbingListChoiceActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick {

	private ActionBarViewHelper actionBarViewHelper;
	private DubbingListFragment dubbingListFragment;
	private int uid;
	private TextView rightView;

	public static Intent createIntent(Context context, int uid) {
		Intent i = new Intent(context, DubbingListChoiceActivity.class);
		i.putExtra("uid", uid);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives uid 0.
		uid = getIntent().getIntExtra("uid", 0);
		initActionBar();
		initFragments();
	}

	private void initActionBar() {
		actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, getString(R.string.text_my_dub),
				R.drawable.ic_back, 0, null, getString(R.string.btn_text_dlg_certain));
		actionBarViewHelper.show();
		// Kept so that the fragment created next receives the action bar's right text view.
		rightView = actionBarViewHelper.getTvRight();
	}

	private void initFragments() {
		dubbingListFragment = DubbingListFragment.newInstance(uid, "GroupChatFragment", rightView, null, 1);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, dubbingListFragment).commit();
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		// With nothing selected the button does nothing and the screen stays open; otherwise the
		// work goes back in the result intent with RESULT_OK.
		DubbingArt dubart = dubbingListFragment.getSelectDubArt();
		if (dubart != null) {
			Intent intent = GroupChatWrapperActivity.createIntent(this, dubart);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
