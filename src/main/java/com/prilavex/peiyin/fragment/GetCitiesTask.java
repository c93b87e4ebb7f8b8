/*
 * Gets the city list from NetInterface and passes it to the listener under the name
 * "GetCitiesTask", which ChangeRankCityActivity.OnLoadFinished checks for. A null listener makes
 * the result go nowhere.
 */
package com.prilavex.peiyin.fragment;

import android.content.Context;

import com.prilavex.peiyin.model.City;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.List;

public class GetCitiesTask extends ProgressTask<List<City>> {
	private OnLoadFinishListener finishListener;


	protected GetCitiesTask(Context context, OnLoadFinishListener finishListener) {
		// This name is the taskName given to the listener, so it must match the check in
		// OnLoadFinished.
		super(context, "GetCitiesTask");
		this.finishListener = finishListener;
		
	}

	@Override
	protected List<City> getData() throws Exception {
		return NetInterface.getInstance().getCities();
	}
	@Override
	protected void onLoadFinished(List<City> t) {
		if(finishListener != null) {
			finishListener.OnLoadFinished(taskName, t);
		}
	}

}
