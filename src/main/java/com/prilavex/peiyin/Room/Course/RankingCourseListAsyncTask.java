package com.prilavex.peiyin.Room.Course;

import android.app.Activity;

import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.List;

/**
 * Loads the ranking of the dubbing works made on one course (the whole country, no time split,
 * as IShowCourseRankActivity's first tab asks for it) without a wait dialog.
 */
public class RankingCourseListAsyncTask extends ProgressTask<List<DubbingArt>> {
	private static final int ROWS = 20;
	private OnLoadFinishListener finishListener;
	private Course course;

	public RankingCourseListAsyncTask(Activity context, OnLoadFinishListener finishListener, Course course) {
		super(context, false, "RankingCourseListAsyncTask");
		this.finishListener = finishListener;
		this.course = course;
	}

	@Override
	protected List<DubbingArt> getData() throws Exception {
		return NetInterface.getInstance().getIshowRankList(1, 0, 0, course.id, 0, ROWS);
	}

	@Override
	protected void onLoadFinished(List<DubbingArt> result) {
		if (finishListener != null) {
			finishListener.OnLoadFinished(taskName, result);
		}
	}
}
