/*
 * Entry screen for building a group task. It loads course categories through a ProgressTask, which
 * reports back through OnLoadFinished, and lists them. Tapping a row opens
 * AddGroupTaskAllCourseActivity for that album or category, and tapping the search box opens the
 * course search screen. The activity observes AddGroupTaskCtrl so the right "next" button tracks
 * the selection count. When courses are selected, the back key and the left button both toggle a
 * confirm dialog instead of leaving. The dialog's give-up button clears the whole draft.
 */
package com.prilavex.peiyin.group.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.uitls.AppUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.search.GroupTaskCourseCategory;
import com.prilavex.peiyin.search.SearchCourseContentActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CustomDialogHelper;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_add_task_list)
public class AddGroupTaskCourseListActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick, AddGroupTaskCtrl.TaskNumObserver, OnLoadFinishListener {

	private TextView tvRight;
	private ActionBarViewHelper actionBarViewHelper;
	@InjectView(R.id.course_category_list)
	private ListView listView;
	@InjectView(R.id.search_edt)
	private EditText etSearch;
	private GroupTaskCourseCategoryAdapter groupTaskCourseCategoryAdapter;
	private CustomDialogHelper cdhCancel;
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context, AddGroupTaskCourseListActivity.class);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the swipe gesture off, this screen is left through the left button or the back key,
		// and both of them ask before dropping a non-empty selection.
		getSwipeBackLayout().setEnableGesture(false);
		initActionBar();
		AddGroupTaskCtrl.getInstance().addTaskNumChangeInterface(this);
		// The loaded list reaches OnLoadFinished, which appends it to the adapter created below.
		new GetGroupTaskCourseCategroyListTask(this, this).execute();
		groupTaskCourseCategoryAdapter = new GroupTaskCourseCategoryAdapter(this);
		listView.setAdapter(groupTaskCourseCategoryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int postion,long arg3) {
				GroupTaskCourseCategory groupTaskCourseCategory = (GroupTaskCourseCategory)groupTaskCourseCategoryAdapter.getItem(postion);
				// Album rows pass categoryId -1 and the album id. Other rows pass their id as the
				// category and album id 0. For example, an album row with id 7 gives (-1, 7), and
				// a category row with id 7 gives (7, 0).
				if (TextUtils.equals("album", groupTaskCourseCategory.type)) {
					startActivity(AddGroupTaskAllCourseActivity.createIntent(AddGroupTaskCourseListActivity.this, -1, groupTaskCourseCategory.id, groupTaskCourseCategory.title));
				} else {
					startActivity(AddGroupTaskAllCourseActivity.createIntent(AddGroupTaskCourseListActivity.this, groupTaskCourseCategory.id, 0, groupTaskCourseCategory.title));
				}
			}
		});
		// Not focusable, so a tap runs the click listener and opens the search screen instead of
		// raising the keyboard here.
		etSearch.setFocusable(false);
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(SearchCourseContentActivity.createAddGroupTaskIntent(AddGroupTaskCourseListActivity.this));
			}
		});
		initCancelDialog();
	}
	@Override
	protected void onDestroy() {
		AddGroupTaskCtrl.getInstance().deleteTaskNumChangeInterface(this);
		super.onDestroy();
	}
	
	private void initActionBar() {
		actionBarViewHelper = new ActionBarViewHelper(this,
				getSupportActionBar(), this, getString(R.string.text_add_task), R.drawable.ic_back,
				0, null, "");
		actionBarViewHelper.show();
		tvRight = actionBarViewHelper.getTvRight();
		AddGroupTaskCtrl.getInstance().setRightText(this, tvRight);
	}
	
	@Override
	public void onLeftButtonClick() {
		// With nothing selected there is nothing to lose, so the screen just closes. With, say, 2
		// courses selected, each press toggles the confirm dialog.
		if (AddGroupTaskCtrl.getInstance().getTasksNum() != 0) {
			if(cdhCancel.isShowing()){
				cdhCancel.dismiss();
			}else{
				cdhCancel.show();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onRightButtonClick() {
		AddGroupTaskCtrl.getInstance().nextStepClick(this);
	}
	@Override
	public void taskNumChange(int nowTasks) {
		AddGroupTaskCtrl.getInstance().setRightText(this, tvRight);
	}
	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// The name must match the string the inner task sends. A null result, meaning a failed
		// load, leaves the list unchanged.
		if ("GetGroupTaskCourseCategroyListTask".equals(taskName) && result != null) {
			List<GroupTaskCourseCategory> groupTaskCourseCategories = (List<GroupTaskCourseCategory>)result;
			groupTaskCourseCategoryAdapter.addList(groupTaskCourseCategories);
		}
	}
	
	/**
	 * Fetches the category list and forwards it, tagged with the task's name, to the listener
	 * given in the constructor.
	 */
	public class GetGroupTaskCourseCategroyListTask extends ProgressTask<List<GroupTaskCourseCategory>> {
		private OnLoadFinishListener finishListener;
		public GetGroupTaskCourseCategroyListTask (Activity context, OnLoadFinishListener finishListener) {
			super(context);
			this.finishListener = finishListener;
		}
		@Override
		protected List<GroupTaskCourseCategory>getData()throws Exception{
			return NetInterface.getInstance().getGroupTaskCatagoryList();
		}
		@Override
		protected void onLoadFinished(List<GroupTaskCourseCategory> t) {
			if (finishListener != null) {
				finishListener.OnLoadFinished("GetGroupTaskCourseCategroyListTask", t);
			}
		}
	}
	
	private void initCancelDialog(){
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_task, null);
		AppUtils.setViewsOnclickListener(new int[] {
				R.id.give_up,R.id.cancel
			}, v,
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.give_up:
						cdhCancel.dismiss();
						// clear() finishes every registered observer activity and empties the
						// draft. finish() is still called here directly.
						AddGroupTaskCtrl.getInstance().clear();
						finish();
						break;
					case R.id.cancel:
						cdhCancel.dismiss();
						break;
					}
				}
			}
		);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		cdhCancel = new CustomDialogHelper(this,R.style.MyDialogStyle);
		cdhCancel.setContentView(v,params);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while courses are selected. Otherwise the default back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && AddGroupTaskCtrl.getInstance().getTasksNum() != 0) {
			if(cdhCancel.isShowing()){
				cdhCancel.dismiss();
			}else{
				cdhCancel.show();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
