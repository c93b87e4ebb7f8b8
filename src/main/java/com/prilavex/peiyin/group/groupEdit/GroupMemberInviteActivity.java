/*
 * Lets the user pick people to invite into a group. The screen has a paged list in the middle, a
 * search box above it and a horizontal strip of picked users at the bottom. The list view asks
 * this activity for the search text on each load and reports whether the load came back empty.
 * Tapping an entry toggles its isChecked state, and the change is mirrored into the strip's
 * adapter. The action bar's right button sends every picked uid in one invite task; if
 * Result.CheckResult accepts the reply, the screen shows a toast and closes. initViews must run
 * before initDatas, because initDatas adds the list into the container that initViews looks up.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.group.GroupInvitateTask;
import com.prilavex.peiyin.group.SimpleUserInfo;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.HorizontalListViewNew;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.group_member_invite_activity)
public class GroupMemberInviteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnLoadFinishListener, GroupMemberInviteListView.SearchContent, GroupMemberInviteListView.NoData, ActionBarViewHelper.OnActionBarButtonClick {

	private GroupMemberInviteListView memberListView;
	@InjectView(R.id.search_btn)private ImageView ivSearch;
	private ActionBarViewHelper actionBarViewHelper;
	@InjectView(R.id.search_edt) private EditText etSearch;
	/**
	 * Looked up in initViews and filled in initDatas, because the list view is built in code
	 * rather than declared in the layout.
	 */
	private LinearLayout contaner;
	public @InjectView(R.id.horizontial_lv) HorizontalListViewNew selectedListView;
	private GroupInviteMemberSelectedAdapter selectedAdapter;
	private String groupId;
	private int type;
	@InjectView(R.id.tv_no_data) private TextView tvNoData;

	/**
	 * noData is reached from the list view's loading code, so the empty-text change is posted to
	 * this Handler instead. The Handler is created with the activity on the main thread. A message
	 * with what 1 shows the empty message, and 0 hides it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() 

    {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {	
				tvNoData.setVisibility(View.VISIBLE);
				tvNoData.setText(getResources().getString(R.string.text_group_list_empty));
			} else if(msg.what == 0) {
				tvNoData.setVisibility(View.GONE);
			}
		}
    };

	public static Intent createIntent(Context context, String gid, int type) {
		Intent intent = new Intent(context, GroupMemberInviteActivity.class);
		intent.putExtra("GroupId", gid);
		intent.putExtra("Type", type);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupId = getIntent().getStringExtra("GroupId");
		type = getIntent().getIntExtra("Type", 0);
		initViews();
		initDatas();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initDatas() {
		// Passes this activity twice: once as the search text source and once as the empty-result
		// callback. The AttributeSet is null because the view is built in code.
		memberListView = new GroupMemberInviteListView(this, null, groupId, type, this, this);
		memberListView.setSelector(R.drawable.bg_white_to_gray_selector);
		memberListView.setOnItemClickListener(this);
		// Any touch on the list hides the keyboard. Returning false lets the list still scroll and
		// handle item clicks.
		memberListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AppUtils.hideInput(GroupMemberInviteActivity.this, etSearch);
				return false;
			}
		});
		ivSearch.setOnClickListener(this);

		// 底部
		selectedAdapter = new GroupInviteMemberSelectedAdapter(this);
		selectedListView.setAdapter(selectedAdapter);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contaner.addView(memberListView, params2);
	}

	private void initViews() {
		actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, getString(R.string.btn_text_invite),
				R.drawable.ic_back, 0, null, getString(R.string.text_app_ok));
		actionBarViewHelper.show();
		
		tvNoData.setVisibility(View.GONE);
		contaner = (LinearLayout) findViewById(R.id.contaner);

		// Any editor action, not only search, hides the keyboard and reloads the list from its
		// first state using the current text. Returning false keeps the default handling in place.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					AppUtils.hideInput(GroupMemberInviteActivity.this, etSearch);
					memberListView.resetState();
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.search_btn:
			memberListView.resetState();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries whose version does not support groups are ignored entirely.
        SimpleUserInfo simpleUserInfo = (SimpleUserInfo) memberListView.getItemAtPosition(position);
        if (simpleUserInfo.isVersionSupportGroup()) {
        	// 2表示是已经加入了群的用户 不需要动态改变状态
			if (simpleUserInfo.isChecked != 2) {
				// Subtracting from 1 flips between 0 and 1, e.g. 0 becomes 1 and 1 becomes 0.
				simpleUserInfo.isChecked = 1 - simpleUserInfo.isChecked;
				memberListView.adapter.notifyDataSetChanged();
			}
	        // An entry at 2 matches neither branch, so already-joined users never enter the bottom
	        // strip.
	        if(simpleUserInfo.isChecked == 0) {
	        	selectedAdapter.removeSimpleUserInfo(simpleUserInfo);
	        } else if(simpleUserInfo.isChecked == 1) {
	        	selectedAdapter.addSimpleUserInfo(simpleUserInfo);
	        	// Scrolling to Integer.MAX_VALUE brings the newly added user at the end into view.
	        	selectedListView.scrollTo(Integer.MAX_VALUE);
	        }
        }
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// The result is cast to Result, so this callback expects only the invite task to call it.
		if (result != null && Result.CheckResult((Result)result, this)) {
			ToastUtils.show(this, R.string.toast_invite_success);
			finish();
		}
	}

	@Override
	public String getSearchContent() {
		return etSearch.getText().toString();
	}

	@Override
	public void noData(boolean isNoData) {
		handler.sendEmptyMessage(isNoData ? 1 : 0);
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		// With nothing picked the button does nothing, so an empty invite is never sent.
		if (selectedAdapter.getCount() > 0) {
			new GroupInvitateTask(this, this, 2, groupId, selectedAdapter.getUids(), "").execute();
		}
	}
}
