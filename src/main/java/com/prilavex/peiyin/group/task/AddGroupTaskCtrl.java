/*
 * Process-wide singleton holding the group-task draft: the selected courses, at most MAX_TASKS_NUM
 * of them, the description text, and the screens observing the selection count. addTask toggles a
 * course in or out, and deleteTask removes one. Each change that alters the list notifies every
 * observer with the new count. clear() finishes the observer activities, empties the draft and
 * drops the instance, so the next getInstance starts from an empty draft.
 */
package com.prilavex.peiyin.group.task;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.course.Course;

import java.util.ArrayList;
import java.util.List;

public class AddGroupTaskCtrl {

	/**
	 * Created lazily by getInstance and set back to null by clear().
	 */
	private static AddGroupTaskCtrl addGroupTaskCtrl;
	private String describe = "";
	private List<Course> tasks = new ArrayList<Course>();
	
	private List<TaskNumObserver> taskNumObservers = new ArrayList<AddGroupTaskCtrl.TaskNumObserver>();
	
	public static int NEXT_STRING_ID = R.string.text_next;
	public static int MAX_TASKS_NUM = 6;
	
	private AddGroupTaskCtrl() {}
	
	public static AddGroupTaskCtrl getInstance() {
		if (addGroupTaskCtrl == null) {
			addGroupTaskCtrl = new AddGroupTaskCtrl();
		}
		return addGroupTaskCtrl;
	}
	
	public int getTasksNum() {
		return tasks.size();
	}
	
	private String getNextStepString(Context context, int tasksNum) {
		// Builds the "next" resource text followed by the count and limit, for example "(3/6)"
		// when three courses are selected.
		return context.getString(NEXT_STRING_ID) + "(" + tasksNum + "/" + MAX_TASKS_NUM + ")";
	}
	
	public void setRightText(Context context, TextView textView) {
		if (textView != null && context != null) {
			int taskNums = getTasksNum();
			// The button is disabled at zero, so the next step cannot be taken with an empty
			// selection.
			if (taskNums > 0) {
				textView.setEnabled(true);
			} else {
				textView.setEnabled(false);
			}
			textView.setText(getNextStepString(context, taskNums));
		}
	}
	
	public void nextStepClick(Context context) {
		context.startActivity(TaskDetailActivity.createIntent(context));
	}
	
	public String getGroupTaskDescribe() {
		return describe;
	}
	
	public void setGroupTaskDescribe(String describe) {
		this.describe = describe;
	}
	
	public List<Course> getGroupTaskCourse() {
		// Returns the live list, not a copy. TaskDetailActivity keeps this reference, so later
		// removals here show up in its list.
		return tasks;
	}
	
	/**
	 * Acts as a toggle: a course already in the list is removed. A new course is added only below
	 * the limit. With 6 selected, a seventh shows a toast and nothing changes. Matching uses
	 * List.contains, so it follows Course's equals.
	 */
	public void addTask(Course course) {
		if (tasks.contains(course)) {
			tasks.remove(course);
			notifyAllTaskNumObserver();
		} else {
			if (tasks.size() >= MAX_TASKS_NUM) {
				ToastUtils.show(IShowDubbingApplication.getInstance().getContext(), IShowDubbingApplication.getInstance().getContext().getString(R.string.toast_max_course_num_must_less_than_six));
			} else if (!tasks.contains(course)) {
				tasks.add(course);
				notifyAllTaskNumObserver();
			}
		}
	}
	
	public void deleteTask(Course course) {
		if (tasks.contains(course)) {
			tasks.remove(course);
			notifyAllTaskNumObserver();
		}
	}
	
	/**
	 * Activities are finished before the observer list is emptied, because the loop reads that
	 * list.
	 */
	public void clear() {
		for (TaskNumObserver taskNumObserver : taskNumObservers) {
			if (taskNumObserver instanceof Activity) {
				Activity activity = (Activity) taskNumObserver;
				if (activity != null) {
					activity.finish();
				}
			}
		}
		describe = "";
		// Later getInstance calls build a fresh, empty controller.
		addGroupTaskCtrl = null;
		tasks.clear();
		taskNumObservers.clear();
	}
	
	private void notifyAllTaskNumObserver() {
		for (TaskNumObserver taskNumObserver : taskNumObservers) {
			taskNumObserver.taskNumChange(tasks.size());
		}
	}
	
	public void addTaskNumChangeInterface(TaskNumObserver taskNumObserver) {
		// Duplicates are skipped, so each observer is called once per change.
		if (!taskNumObservers.contains(taskNumObserver)) {
			taskNumObservers.add(taskNumObserver);
		}
	}
	
	public void deleteTaskNumChangeInterface(TaskNumObserver taskNumObserver) {
		if (taskNumObservers.contains(taskNumObserver)) {
			taskNumObservers.remove(taskNumObserver);
		}
	}
	
	public interface TaskNumObserver {
		public void taskNumChange(int nowTasks);
	}
}
