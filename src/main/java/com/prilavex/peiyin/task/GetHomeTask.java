/*
 * Fetches the home page modules through getHome on a ProgressRoboAsyncTask. After the base
 * onSuccess runs, the list is forwarded to the optional ITaskResult.
 */
package com.prilavex.peiyin.task;

import android.app.Activity;

import com.prilavex.peiyin.model.HomePageContent;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.util.ProgressRoboAsyncTask;

import java.util.List;

/**
 * Loads the home page's modules (sliders, shows, albums, courses, iShow) behind the wait dialog.
 */
public class GetHomeTask extends ProgressRoboAsyncTask<List<HomePageContent>> {

	private ITaskResult mTaskResult;

	public GetHomeTask(Activity context, ITaskResult taskResult) {
		super(context);
		mTaskResult = taskResult;
	}

	@Override
	public List<HomePageContent> call() throws Exception {
		return NetInterface.getInstance().getHome();
	}

	@Override
	public void onSuccess(List<HomePageContent> t) throws Exception {
		super.onSuccess(t);
		// A null callback drops the result. Unlike GetQRCodeTask, a null list is still passed on.
		if (null != mTaskResult) {
			mTaskResult.onSuccess(t);
		}
	}

	public static interface ITaskResult {
		void onSuccess(List<HomePageContent> homeEntity);
	}
}
