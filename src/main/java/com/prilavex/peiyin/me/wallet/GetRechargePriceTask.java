/*
 * Fetches the list of recharge amounts through NetInterface and hands it to a listener under
 * TASK_NAME.
 */
package com.prilavex.peiyin.me.wallet;

import android.content.Context;

import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.List;

/**
 * Description:获取充值金额列表
 */
public class GetRechargePriceTask extends ProgressTask<List<RechargePrice>> {

	public static final String TASK_NAME = "GetRechargePriceTask";

	private OnLoadFinishListener mOnLoadFinishListener;

	public GetRechargePriceTask(Context context,
			OnLoadFinishListener onLoadFinishListener) {
		// The listener is not passed to the superclass; it is kept here and called from
		// onLoadFinished instead.
		super(context.getApplicationContext(), TASK_NAME);
		mOnLoadFinishListener = onLoadFinishListener;
	}

	@Override
	protected List<RechargePrice> getData() throws Exception {
		return NetInterface.getInstance().getRechargePrices();
	}

	@Override
	protected void onLoadFinished(List<RechargePrice> result) {
		// With a null listener the result is dropped.
		if (mOnLoadFinishListener != null) {
			mOnLoadFinishListener.OnLoadFinished(TASK_NAME, result);
		}
	}
}
