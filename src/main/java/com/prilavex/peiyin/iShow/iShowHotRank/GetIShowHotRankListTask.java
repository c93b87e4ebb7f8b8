/*
 * Background task that fetches one ranking list per requested time type and returns them in a
 * SparseArray keyed by that time type. call() runs off the main thread and makes one network
 * request per entry in the time list. Both outcomes reach the ITaskResult listener through its
 * single onSuccess method: a success passes the array, and a failure passes null, which the
 * listener treats as having no data.
 */
package com.prilavex.peiyin.iShow.iShowHotRank;

import android.app.Activity;
import android.util.SparseArray;

import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.util.ProgressRoboAsyncTask;

import java.util.List;

public class GetIShowHotRankListTask extends ProgressRoboAsyncTask<SparseArray<List<DubbingArt>>>  {
	
	public interface ITaskResult {
		public void onSuccess(SparseArray<List<DubbingArt>> showCourses);
	}	
	
	public ITaskResult mTaskResult;
	private int mIshowType;
	private int mAreaType;
	private List<Integer> mTimeType = null;
	private long courseId;

	GetIShowHotRankListTask(Activity context, ITaskResult taskResult, int ishowType, List<Integer> timeType, int areaType,long courseId) {
		super(context);

		mTaskResult = taskResult;
		mIshowType = ishowType;
		mTimeType = timeType;
		mAreaType = areaType;
		this.courseId= courseId;
	}

	@Override
	public SparseArray<List<DubbingArt>> call() throws Exception {
		SparseArray<List<DubbingArt>> sCourse = new SparseArray<List<DubbingArt>>();
		// A duplicate time type makes a second request, and its list replaces the earlier one
		// because put overwrites an existing key.
		for(int i:mTimeType){
			List<DubbingArt> courses = NetInterface.getInstance().getIshowRankList(mIshowType, i, mAreaType, courseId,0, 100);
			sCourse.put(i, courses);
		}
		return sCourse;
	}

	@Override
	public void onSuccess(SparseArray<List<DubbingArt>> showCourses) throws Exception {
		super.onSuccess(showCourses);
		if (mTaskResult != null) {
			mTaskResult.onSuccess(showCourses);
		}
	}
	
	@Override
    protected void onException(Exception e)throws RuntimeException {
    	super.onException(e);
		if (mTaskResult != null) {
			// Failure is reported as a null result rather than through a separate callback, so the
			// fragment shows its no-data view.
			mTaskResult.onSuccess(null);
		}
    }

}
