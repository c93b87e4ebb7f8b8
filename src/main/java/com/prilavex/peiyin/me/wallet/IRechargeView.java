/*
 * Callbacks the recharge presenter uses to push amount options, advert entries and the payment
 * outcome into the recharge screen.
 */
package com.prilavex.peiyin.me.wallet;

import java.util.List;

/**
 * Description:充值界面Presenter回调接口
 */
public interface IRechargeView {

	public void updatePrice(List<RechargePrice> priceList);

	public void updateAdvert(List<RechargeAdvert> advertList);

	/**
	 * 显示充值结果
	 * 
	 * @param result
	 *            :1成功
	 * @param message
	 */
	public void showPayResult(int result, String message);

}
