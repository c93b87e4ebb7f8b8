/*
 * Fetches the recommendation info of user uid through getRecommendInfo. After the base onSuccess
 * runs, the info goes to the optional ITaskResult.
 */
package com.prilavex.peiyin.task;

import android.app.Activity;

import com.prilavex.peiyin.model.RecommendInfo;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.util.ProgressRoboAsyncTask;

/**
 * Loads a user's recommendation card (spread link, count and notice) for the QR code page.
 */
public class GetQRCodeTask extends ProgressRoboAsyncTask<RecommendInfo> {

	private ITaskResult mTaskResult;
	private String uid;

	public GetQRCodeTask(Activity context, ITaskResult taskResult, String uid) {
		super(context);
		mTaskResult = taskResult;
		this.uid = uid;
	}

	@Override
	public RecommendInfo call() throws Exception {
		return NetInterface.getInstance().getRecommendInfo(uid);
	}

	@Override
	public void onSuccess(RecommendInfo t) throws Exception {
		super.onSuccess(t);
		// A missing callback and a null answer both end here silently, so the callback never sees
		// null.
		if (null != mTaskResult && t != null) {
			mTaskResult.onSuccess(t);
		}
	}

	public static interface ITaskResult {
		void onSuccess(RecommendInfo recommendInfo);
	}
}
