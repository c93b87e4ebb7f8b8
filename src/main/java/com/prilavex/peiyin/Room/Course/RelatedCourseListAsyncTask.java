package com.prilavex.peiyin.Room.Course;

import android.app.Activity;

import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.Iterator;
import java.util.List;

/**
 * Loads the courses related to one course, without a wait dialog: the other courses of its album
 * (in album order, with their lock state), or for a course outside any album the other courses of
 * its category.
 */
public class RelatedCourseListAsyncTask extends ProgressTask<List<Course>> {
	private static final int ROWS = 20;
	private OnLoadFinishListener finishListener;
	private Course course;

	public RelatedCourseListAsyncTask(Activity context, OnLoadFinishListener finishListener, Course course) {
		super(context, false, "RelatedCourseListAsyncTask");
		this.finishListener = finishListener;
		this.course = course;
	}

	@Override
	protected List<Course> getData() throws Exception {
		List<Course> courses = course.album_id > 0
				? NetInterface.getInstance().getAlbumCourseList((int) course.album_id, 0, 100)
				: NetInterface.getInstance().getCourseList(course.category_id, 0, ROWS, null, 0);
		if (courses != null) {
			for (Iterator<Course> it = courses.iterator(); it.hasNext();) {
				if (it.next().id == course.id) {
					it.remove();
				}
			}
		}
		return courses;
	}

	@Override
	protected void onLoadFinished(List<Course> result) {
		if (finishListener != null) {
			finishListener.OnLoadFinished(taskName, result);
		}
	}
}
