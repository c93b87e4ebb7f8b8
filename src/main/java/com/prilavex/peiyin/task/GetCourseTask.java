/*
 * Loads one course's details by id with the default progress dialog. It passes the Course, or null
 * after a failure, to the optional listener under "GetCourseTask".
 */
package com.prilavex.peiyin.task;

import android.app.Activity;

import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.net.NetInterface;

public class GetCourseTask extends ProgressTask<Course> {

	private OnLoadFinishListener finishListener;
	private long id;
	
	public GetCourseTask(Activity context,OnLoadFinishListener finishListener,long id) {
		super(context);
		this.finishListener = finishListener;
		this.id = id;
	}

	@Override
	protected Course getData() throws Exception {

		return NetInterface.getInstance().getCourseDetail(id);
	}

	@Override
	protected void onLoadFinished(Course t) {
		// The name is written out here because the single-argument base constructor leaves
		// taskName empty.
		if(finishListener != null)
			finishListener.OnLoadFinished("GetCourseTask", t);
	}

}
