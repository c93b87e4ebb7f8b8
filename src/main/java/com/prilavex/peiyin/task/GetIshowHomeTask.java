/*
 * Loads the home page data on a ProgressRoboAsyncTask and forwards it to an optional ITaskResult
 * once the base class has handled success.
 */
package com.prilavex.peiyin.task;

import android.app.Activity;

import com.prilavex.peiyin.model.IshowHomePageData;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.util.ProgressRoboAsyncTask;

public class GetIshowHomeTask extends ProgressRoboAsyncTask<IshowHomePageData> {

	private ITaskResult mTaskResult;

	public GetIshowHomeTask(Activity context, ITaskResult taskResult) {
		super(context);
		mTaskResult = taskResult;
	}

	@Override
	public IshowHomePageData call() throws Exception {
		return NetInterface.getInstance().getIshowHomePage();
	}

	@Override
	public void onSuccess(IshowHomePageData t) throws Exception {
		// Base success handling runs first, then the caller's callback. With a null taskResult,
		// only the base behavior happens.
		super.onSuccess(t);
		if (null != mTaskResult) {
			mTaskResult.onSuccess(t);
		}
	}

	public static interface ITaskResult {
		void onSuccess(IshowHomePageData ishowHomePageData);
	}
}
