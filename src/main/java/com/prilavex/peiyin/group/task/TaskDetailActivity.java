/*
 * Last step of group-task creation. It shows the selected courses in a grid ending with an add
 * placeholder, edits a description of at most 120 characters, and submits. The course list is the
 * controller's own list, so removals through AddGroupTaskCtrl are seen here directly. The confirm
 * button needs at least one course and runs one AddTask at a time. On success it broadcasts the
 * new GroupWork, clears the draft, which also finishes the observing screens, and closes this
 * screen. Tapping the placeholder saves the description and returns to the category list.
 */
package com.prilavex.peiyin.group.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.group.wrapper.GroupWork;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.space.dubbingart.ShowVideoActivity;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_task_detail)
public class TaskDetailActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, TaskDetailAdapter.onDelectClickListener, ActionBarViewHelper.OnActionBarButtonClick {

	@InjectView(R.id.grid)
	private GridView gvCourse;
	@InjectView(R.id.desc)
	private EditText etDesc;
	@InjectView(R.id.left_num)
	private TextView tvLeftNum;
	/**
	 * Maximum length of the description. The counter and the trimming both use it.
	 */
	private final int NUM_TOTAL_LENGTH = 120; 
	private TaskDetailAdapter adapter;
	private AsyncTask<?, ?, ?> task;
	private List<Course> courses;
	/**
	 * Static and read at submit time. AddTask sends it as the group id, and the broadcast
	 * GroupWork carries it.
	 */
	public  static String grouId;
	private static final int REQUEST_CODE_TO_PREVIEW = 34;
	
	private SimpleAlertDialog mDeleteDialog;
	private Course deleteTempCourse;
	
	public static Intent createIntent(Context c){
		Intent intent = new Intent(c, TaskDetailActivity.class);
		return intent;
	}
	@Override
	protected boolean initParams() {
		gvCourse.setOnItemClickListener(this);
		// This is the same list object the controller holds, so a deleteTask on the controller
		// also removes the course from this list.
		courses=AddGroupTaskCtrl.getInstance().getGroupTaskCourse();
		return true;
	}

	@Override
	protected void initView() {
		ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(context,
		getSupportActionBar(), this, getString(R.string.title_group_describe), R.drawable.ic_back,
		0, null, getString(R.string.btn_text_dlg_certain));
		actionBarViewHelper.show();
		mDeleteDialog = new SimpleAlertDialog(this,buttonClick,getString(R.string.title_dlg_delete_video), getString(R.string.btn_text_delete), getString(R.string.btn_text_cancel));
		mDeleteDialog.setCancelable(true);
		mDeleteDialog.setCanceledOnTouchOutside(true);
		etDesc.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the characters left, for example 100 typed gives "20". It can briefly go
				// negative before afterTextChanged trims the text.
				tvLeftNum.setText(""+(NUM_TOTAL_LENGTH -s.length()));
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > NUM_TOTAL_LENGTH) {
					ToastUtils.show(TaskDetailActivity.this,  R.string.toast_over_max_num);
					// Trimming to 120 fires the watcher once more at exactly 120, which does not
					// trim again. The cursor is then moved to the end.
					etDesc.setText(s.subSequence(0, NUM_TOTAL_LENGTH));
					etDesc.setSelection(etDesc.length());
				}
			}
		});
		
		// Restores the description saved before a trip to the course list.
		etDesc.setText(AddGroupTaskCtrl.getInstance().getGroupTaskDescribe());
		adapter = new TaskDetailAdapter(context);
		adapter.setOnDelectClickListener(this);
		adapter.addList(AddGroupTaskCtrl.getInstance().getGroupTaskCourse());
		// Placeholder item at the end of the grid for adding more courses
		Course course = new Course();
		// The placeholder is always the last item. onItemClick recognises it by its position, not
		// by this id.
		course.id = -1;
		adapter.add(course);
		gvCourse.setAdapter(adapter);
		gvCourse.setOnItemClickListener(this);
		findViewById(R.id.root_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.hideInput(v);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only positions 0 to 5 react. With 3 courses the count is 4 and position 3 is the
		// placeholder. With 6 courses the placeholder sits at position 6 and is ignored, which
		// keeps the selection within the six-course limit.
		if(arg2<6){
			if (arg2 == adapter.getCount()-1) {
				// The description is saved first so it survives the trip to the course list. This
				// screen closes: the next step opens a new one, which the submit closes with the rest.
				AddGroupTaskCtrl.getInstance().setGroupTaskDescribe(etDesc.getText().toString());
				startActivity(AddGroupTaskCourseListActivity.createIntent(this).setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
				finish();
			}else{
				curPos = arg2;
				// Any other position opens the preview of that course by its id.
				startActivity(ShowVideoActivity.createIntent(context, (int) adapter.getItem(arg2).id));
			}
		}
	}
	int curPos = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_TO_PREVIEW) {
			AddGroupTaskCtrl.getInstance().deleteTask(adapter.getItem(curPos));
			adapter.remove(curPos);
		}
	}
	@Override
	public void onDelectClick(Course course) {
		// At least one course must remain. With one selected, the toast shows and no dialog opens.
		if(AddGroupTaskCtrl.getInstance().getTasksNum() <=1){
			ToastUtils.show(this, R.string.toast_keep_at_least_one);
		}else{
			// Held until the dialog's positive button removes it.
			deleteTempCourse = course;
			mDeleteDialog.show();
		}
	}
	
	/**
	 * Builds one Work per selected course for the broadcast. add(0, w) prepends, so the order is
	 * reversed: courses [A, B, C] give works [C, B, A].
	 */
	private List<GroupWork.Work> createWorkList(int taskId){
		List<GroupWork.Work> list = new ArrayList<GroupWork.Work>();
		Iterator<Course> it = courses.iterator();
		while (it.hasNext()) {
			Course c = it.next();
			GroupWork.Work w = new GroupWork.Work();
			w.course_id = c.id;
			w.course_name= c.title; 
			w.isalbum = (int) c.album_id; 
			w.task_id = taskId; 
			w.img = c.pic; 
			w.member_list = new ArrayList<>();
			list.add(0, w);
		}
		return list;
	}
	
	/**
	 * Joins the ids with commas and drops the last comma, for example ids 12 and 34 give "12,34".
	 * The list must not be empty, and onRightButtonClick checks this before AddTask runs.
	 */
	private String getCourseIds(){
		StringBuffer ids = new StringBuffer();
		Iterator<Course> it = courses.iterator();
		while (it.hasNext()) {
			ids.append(it.next().id+",");
		}
		return ids.substring(0, ids.length()-1);
	}
	
	
	@Override
	public void onLeftButtonClick() {
		finish();
		
	}
	@Override
	public void onRightButtonClick() {
		if(courses.size()!=0){
			// A new AddTask starts only once the previous one has finished, so repeated taps
			// cannot submit twice at the same time.
			if (TaskUtils.checkIfFinished(task)) {
				task = new AddTask(context).execute();
			}
		}else{
			ToastUtils.show(context, R.string.toast_task_cannot_add_without_a_course);
		}
		
	}
	private class AddTask extends ProgressTask<Integer>{

		protected AddTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected Integer getData() throws Exception {
			// The server answers with the new task's id, which onLoadFinished uses as the
			// GroupWork id.
			return netInterface.groupAddTask(grouId, getCourseIds(), etDesc.getText().toString());
		}
		@Override
		protected void onLoadFinished(Integer t) {
			// A null id means the submit failed. The screen stays open with the draft intact.
			if(t!=null){
				User user = IShowDubbingApplication.getInstance().getUser_2();
				ToastUtils.show(context, R.string.toast_success);
				GroupWork gw = new GroupWork();
				gw.course_member_list = createWorkList(t);
				gw.id = t;
				gw.group_id = grouId;
				gw.uid = user.uid;
				gw.nickname = user.nickname; 
				gw.img = user.avatar;
				gw.remark = etDesc.getText().toString();
				gw.course_num = courses.size();
				gw.create_time = System.currentTimeMillis();
				// Receivers registered for this action get the new task as the extra under
				// key_group_task.
				BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.ADD_GROUP_TASK_SUCCESS", "key_group_task", gw);
				// This activity never registers as an observer, so clear() does not finish it, and
				// it finishes itself on the next line.
				AddGroupTaskCtrl.getInstance().clear();
				TaskDetailActivity.this.finish();
			}
		}
	}
	
	private OnButtonClick buttonClick = new OnButtonClick() {
		
		@Override
		public void onPosBtnClick() {
			// Removes the course from the controller, which also removes it from courses, and from
			// the grid, so the next submit leaves it out.
			if(deleteTempCourse!=null){
				AddGroupTaskCtrl.getInstance().deleteTask(deleteTempCourse);
				adapter.remove(deleteTempCourse);
			}
		}

		@Override
		public void onNegBtnClick() {
		}
	};
}
