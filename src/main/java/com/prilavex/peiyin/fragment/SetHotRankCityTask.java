package com.prilavex.peiyin.fragment;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Sets the city the user's rankings are counted in, and hands the server's Result to the listener
 * under the name "SetHotRankCityTask".
 */
public class SetHotRankCityTask extends ProgressTask<Result> {
	private int cityId;
	private OnLoadFinishListener finishListener;

	public SetHotRankCityTask(Context context, int cityId, OnLoadFinishListener finishListener) {
		super(context, "SetHotRankCityTask");
		this.cityId = cityId;
		this.finishListener = finishListener;
	}

	@Override
	protected Result getData() throws Exception {
		return NetInterface.getInstance().setHotRankCity(cityId);
	}

	@Override
	protected void onLoadFinished(Result result) {
		if (finishListener != null) {
			finishListener.OnLoadFinished(taskName, result);
		}
	}
}
