/*
 * Runs once as an AsyncTask. doInBackground asks the server for a reward order for the given work,
 * amount and pay type, and onPostExecute then routes the order by payType on the UI thread.
 * setPayResult must be called before the result arrives, because without a listener nothing
 * further happens. A missing order, whether from a failed request or a null reply, goes to
 * nonrechargeOrder.
 */
package com.prilavex.peiyin.wxapi;

import android.app.Activity;
import android.os.AsyncTask;

import com.prilavex.peiyin.me.wallet.RechargeOrder;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.view.CLog;
import com.welvonor.publicutils.thirdparty.alipay.AlipayTool;

/**
 * Rewards a dubbing work: the server makes the reward order, then it is paid the chosen way:
 * from the wallet on the server (type 0), by Alipay (1) or by WeChat (3, whose outcome reaches
 * WXPayEntryActivity.payListener).
 */
public class PayTool extends AsyncTask<Void, Void, RechargeOrder> {
    private static final String TAG = "PayTool";

    public interface SPayResult {
        void alipay(int result);

        void walletpay(RechargeOrder rechargeOrder);

        void nonrechargeOrder();
    }

    private final Activity activity;
    private final int showId;
    private final int payType;
    private final String money;
    private SPayResult payResult;

    public PayTool(Activity activity, int showId, int payType, String money) {
        this.activity = activity;
        this.showId = showId;
        this.payType = payType;
        this.money = money;
    }

    public void setPayResult(SPayResult payResult) {
        this.payResult = payResult;
    }

    @Override
    protected RechargeOrder doInBackground(Void... params) {
        try {
            // Any exception, from the network or from parsing, is logged and turned into a null
            // order.
            return NetInterface.getInstance().getRewardOrder(showId, payType, money);
        } catch (Exception e) {
            CLog.e(TAG, "reward order: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(RechargeOrder order) {
        if (payResult == null) {
            return;
        }
        if (order == null) {
            payResult.nonrechargeOrder();
        } else if (payType == 1) {
            AlipayTool.getInstance().pay(RechargeOrder.getRechargeInfo(order), activity,
                    new AlipayTool.PayResultListner() {
                        @Override
                        public void onResult(int state, String tip) {
                            payResult.alipay(state);
                        }
                    });
        } else if (payType == 3) {
            // WeChat reports back through WXPayEntryActivity, so no SPayResult method is called on
            // this path.
            new WxChatPay().sendPayReq(order);
        } else {
            // Every payType other than 1 and 3, not only 0, is handed back as a wallet payment.
            payResult.walletpay(order);
        }
    }
}
