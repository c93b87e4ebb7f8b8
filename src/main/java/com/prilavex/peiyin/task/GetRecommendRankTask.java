/*
 * Fetches one page of the recommendation ranking through getRecommendRank. After the base
 * onSuccess runs, it forwards the list to the optional ITaskResult.
 */
package com.prilavex.peiyin.task;

import android.app.Activity;

import com.prilavex.peiyin.model.RecommendRankInfo;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.util.ProgressRoboAsyncTask;

import java.util.List;

/**
 * Loads one page of the recommenders' ranking in the given sort.
 */
public class GetRecommendRankTask extends ProgressRoboAsyncTask<List<RecommendRankInfo>> {

	private ITaskResult mTaskResult;
	private int sort;
	/**
	 * sort, start and rows go to getRecommendRank unchanged.
	 */
	private int start;
	private int rows;

	public GetRecommendRankTask(Activity context, ITaskResult taskResult, int sort, int start, int rows) {
		super(context);
		mTaskResult = taskResult;
		this.sort = sort;
		this.start = start;
		this.rows = rows;
	}

	@Override
	public List<RecommendRankInfo> call() throws Exception {
		return NetInterface.getInstance().getRecommendRank(sort, start, rows);
	}

	@Override
	public void onSuccess(List<RecommendRankInfo> t) throws Exception {
		super.onSuccess(t);
		// The list is passed on even when it is null.
		if (null != mTaskResult) {
			mTaskResult.onSuccess(t);
		}
	}

	public static interface ITaskResult {
		void onSuccess(List<RecommendRankInfo> recommendRankInfoList);
	}
}
