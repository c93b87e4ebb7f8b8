/*
 * Requests a recharge order through NetInterface in one of two modes chosen by the constructor.
 * The money-and-type constructor asks for an order by amount, order id and type; the id-only
 * constructor sets isObligation and fetches by order id alone. Both show a non-cancelable progress
 * dialog while running.
 */
package com.prilavex.peiyin.me.wallet;

import android.app.Activity;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetRechargeOrderTask extends ProgressTask<RechargeOrder> {
	public static final String TASK_NAME = "GetRechargeOrderTask";

	private String orderId;
	private String mMoney;
	private int type;

	/**
	 * Selects the getData branch; it is true only after the id-only constructor, in which case
	 * mMoney and type stay unset.
	 */
	private boolean isObligation;

	public GetRechargeOrderTask(Activity mActivity, String money,
			String orderId, int type, OnLoadFinishListener onLoadFinishListener) {
		super(mActivity.getApplicationContext(), TASK_NAME,
				onLoadFinishListener);

		this.setCancleable(false);
		this.setProgressDialog(R.string.text_dlg_recharge_ing);

		this.mMoney = money;
		this.orderId = orderId;
		this.type = type;
		this.isObligation = false;

	}

	public GetRechargeOrderTask(Activity mActivity, String orderId,
			OnLoadFinishListener onLoadFinishListener) {
		super(mActivity.getApplicationContext(), TASK_NAME,
				onLoadFinishListener);
		this.orderId = orderId;

		this.setCancleable(false);
		this.setProgressDialog(R.string.text_dlg_recharge_ing);

		isObligation = true;

	}

	@Override
	protected RechargeOrder getData() throws Exception {

		return isObligation ? NetInterface.getInstance().getRechargeOrder(
				orderId) : NetInterface.getInstance().getRechargeOrder(mMoney,
				orderId, type);

	}
}
