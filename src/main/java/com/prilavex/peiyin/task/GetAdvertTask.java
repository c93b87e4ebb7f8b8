/*
 * Background task without a progress dialog that reports its Advert result to the optional
 * listener under the name GetAdvertTask.
 */
package com.prilavex.peiyin.task;

import android.app.Activity;

import com.prilavex.peiyin.model.Advert;

public class GetAdvertTask extends ProgressTask<Advert> {
	public static final String TASK_NAME = "GetAdvertTask";
	private String type;
	private OnLoadFinishListener finishListener;

	public GetAdvertTask(Activity context, String type,
			OnLoadFinishListener finishListener) {
		super(context);
		this.setShowProgressDialog(false);
		this.finishListener = finishListener;
		this.type = type;
	}

	@Override
	protected Advert getData() throws Exception {
		return null;
	}

	@Override
	protected void onLoadFinished(Advert t) {
		// Reporting under TASK_NAME lets a listener shared by several tasks tell this result
		// apart.
		if(finishListener != null)
			finishListener.OnLoadFinished(TASK_NAME, t);
	}
}
