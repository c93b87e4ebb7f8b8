/*
 * Hosts a course search fragment limited to one category or one album, and keeps the action bar's
 * right button in step with the shared selection in AddGroupTaskCtrl. The activity registers
 * itself as a count observer in onCreate and unregisters in onDestroy. Each selection change
 * rewrites the button's "next (n/max)" text and refreshes the fragment's list. The left button
 * closes the screen, and the right button asks the controller to open the task detail screen.
 */
package com.prilavex.peiyin.group.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.search.SearchCourseFragment;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_add_task)
public class AddGroupTaskAllCourseActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick, AddGroupTaskCtrl.TaskNumObserver {

	private Context context;
	private int categoryId = 0;
	private int album_class_id = 0;
	private String actionTitle;
	
	private ActionBarViewHelper actionBarViewHelper;
	private TextView tvNums;
	private SearchCourseFragment courseFragment;
	
	/**
	 * The extra keys must match the ones initParams reads. The category list screen passes
	 * categoryId -1 with an album id for album rows, and a category id with album id 0 for the
	 * other rows.
	 */
	public static Intent createIntent(Context context, int categoryId, int album_class_id, String actionTitle){
		Intent intent = new Intent(context, AddGroupTaskAllCourseActivity.class);
		intent.putExtra("categoryId", categoryId);
		intent.putExtra("albumClassId", album_class_id);
		intent.putExtra("actionTitle", actionTitle);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddGroupTaskCtrl.getInstance().addTaskNumChangeInterface(this);
		initParams();
		initView();
	}

	protected boolean initParams() {
		context = this;
		// Missing extras fall back to 0.
		categoryId = getIntent().getIntExtra("categoryId", 0);
		album_class_id = getIntent().getIntExtra("albumClassId", 0);
		actionTitle = getIntent().getStringExtra("actionTitle");
		return true;
	}
	
	protected void initView() {
		// A null title falls back to the generic add-task string.
		actionBarViewHelper = new ActionBarViewHelper(context,
				getSupportActionBar(), this, actionTitle == null ? getString(R.string.text_add_task) : actionTitle, R.drawable.ic_back,
				0, null, "");
		actionBarViewHelper.show();
		tvNums = actionBarViewHelper.getTvRight();
		// Sets the initial button text and enabled state from the current selection, for example
		// "(2/6)" and enabled when two courses are already picked.
		AddGroupTaskCtrl.getInstance().setRightText(this, tvNums);
		courseFragment = SearchCourseFragment.newInstance(categoryId, album_class_id);
		FragmentManager fgMgr = this.getSupportFragmentManager();
		FragmentTransaction ft = fgMgr.beginTransaction();
		ft.add(R.id.container, courseFragment);
		// commitAllowingStateLoss does not throw if the activity state has already been saved.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		AddGroupTaskCtrl.getInstance().nextStepClick(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super stops the singleton controller from keeping and notifying a
		// destroyed activity.
		AddGroupTaskCtrl.getInstance().deleteTaskNumChangeInterface(this);
		super.onDestroy();
	}
	
	@Override
	public void taskNumChange(int nowTasks) {
		// Refreshes the fragment's adapter as well, so its rows can show the new selected state.
		AddGroupTaskCtrl.getInstance().setRightText(this, tvNums);
		courseFragment.updateAdapter();
		
	}
}
