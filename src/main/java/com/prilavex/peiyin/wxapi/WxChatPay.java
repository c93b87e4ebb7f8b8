/*
 * Sends a WeChat payment request built from a RechargeOrder, after checking that WeChat is
 * installed and supports the API; if either check fails, a toast is shown instead of sending the
 * request.
 */
package com.prilavex.peiyin.wxapi;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.me.wallet.RechargeOrder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;


public class WxChatPay {
	private IWXAPI api = WXAPIFactory.createWXAPI(IShowDubbingApplication.getInstance().getContext(),
			"YOUR_WECHAT_APP_ID");

	public void sendPayReq(RechargeOrder result) {

		// A null order does nothing and shows no toast.
		if (result != null) {

			if (!api.isWXAppInstalled()) {
				ToastUtils.show(IShowDubbingApplication.getInstance().getContext(), IShowDubbingApplication
						.getInstance().getContext().getString(R.string.not_installed_weixin));
			} else if (!api.isWXAppSupportAPI()) {
				ToastUtils.show(IShowDubbingApplication.getInstance().getContext(), IShowDubbingApplication
						.getInstance().getContext().getString(R.string.the_version_isnot));
			} else {
				PayReq req = new PayReq();
				req.appId = result.wx_app_id;
				req.partnerId = result.wx_mch_account;
				req.prepayId = result.prepay_id;
				req.nonceStr = result.nonce_str;
				// Only the package value is fixed here; the app id, partner, prepay id, nonce,
				// timestamp and signature are copied unchanged from the order.
				req.packageValue = "Sign=WXPay";
				req.sign = result.sign;
				req.timeStamp = result.timestamp;

				api.sendReq(req);
			}
		}

	}
}
