/*
 * Drives the recharge screen. getData starts three background loads, and each result returns to
 * OnLoadFinished by task name: prices and adverts go to the view, and the deposit explanation URL
 * is kept for getExplainUrl. A payment first asks the server for an Alipay or WeChat order, and
 * the returned order's type then decides which payment library is called. Both libraries report
 * back through onResult or onPayResult, and both end in IRechargeView.showPayResult. onDestroy
 * cancels the loads and drops the WeChat listener.
 */
package com.prilavex.peiyin.me.wallet;

import android.app.Activity;

import com.welvonor.publicutils.thirdparty.alipay.AlipayTool;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BasePresenter;
import com.prilavex.peiyin.me.GetTalkReportUrlTask;
import com.prilavex.peiyin.me.TalkReportUrl;
import com.prilavex.peiyin.pay.InterfacePay;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.wxapi.WXPayEntryActivity;
import com.prilavex.peiyin.wxapi.WxChatPay;

import java.util.List;

public class RechargePresenter extends BasePresenter implements OnLoadFinishListener, AlipayTool.PayResultListner, InterfacePay.PayListener {
    private Activity activity;
    private IRechargeView rechargeView;
    private GetRechargePriceTask getRechargePriceTask;
    private GetRechargeAdvertTask getRechargeAdvertTask;
    private GetRechargeOrderTask getRechargeOrderTask;
    private GetTalkReportUrlTask getTalkReportUrlTask;
    private String explainUrl;

    public RechargePresenter(Activity activity, IRechargeView rechargeView) {
        this.activity = activity;
        this.rechargeView = rechargeView;
    }

    /**
     * The loads are independent and may finish in any order; OnLoadFinished matches each result by
     * its task name, not by call order.
     */
    public void getData() {
        getRechargePriceTask = new GetRechargePriceTask(activity, this);
        getRechargePriceTask.execute();

        getRechargeAdvertTask = new GetRechargeAdvertTask(activity, 1, this);
        getRechargeAdvertTask.execute();

        getTalkReportUrlTask = new GetTalkReportUrlTask(activity, "", 0L, this);
        getTalkReportUrlTask.execute();
    }

    /**
     * With an advert, its condition and id are sent in place of the typed amount and an empty
     * advert id. The order returns in OnLoadFinished, which then starts the Alipay payment.
     */
    public void alipay(RechargeAdvert rechargeAdvert, String amount) {
        if (rechargeAdvert != null) {
            GetRechargeOrderTask getRechargeOrderTask = new GetRechargeOrderTask(activity, rechargeAdvert.condition + "", rechargeAdvert.id + "", RechargeOrder.TYPE_ALIPY, this);
            getRechargeOrderTask.execute();
        } else {
            GetRechargeOrderTask getRechargeOrderTask = new GetRechargeOrderTask(activity, amount, "", RechargeOrder.TYPE_ALIPY, this);
            getRechargeOrderTask.execute();
        }
    }

    /**
     * Same order request as alipay but for WeChat; the task is kept in the field that onDestroy
     * cancels.
     */
    public void wechatPay(RechargeAdvert rechargeAdvert, String amount) {
        // The WeChat result arrives through this static listener, so it must be set before
        // paying. onDestroy clears it.
        WXPayEntryActivity.payListener = this;
        if (rechargeAdvert != null) {
            getRechargeOrderTask = new GetRechargeOrderTask(activity, rechargeAdvert.condition + "", rechargeAdvert.id + "", RechargeOrder.TYPE_WECHAT, this);
            getRechargeOrderTask.execute();
        } else {
            getRechargeOrderTask = new GetRechargeOrderTask(activity, amount, "", RechargeOrder.TYPE_WECHAT, this);
            getRechargeOrderTask.execute();
        }
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task field stays null until its load has been started, hence the checks.
        if (getRechargePriceTask != null) {
            getRechargePriceTask.cancel(true);
        }
        if (getRechargeAdvertTask != null) {
            getRechargeAdvertTask.cancel(true);
        }
        if (getTalkReportUrlTask != null) {
            getTalkReportUrlTask.cancel(true);
        }
        if (getRechargeOrderTask != null) {
            getRechargeOrderTask.cancel(true);
        }
        WXPayEntryActivity.payListener = null;
    }

    @Override
    public void OnLoadFinished(String taskName, Object data) {
        // A null result is dropped, so the view gets no update for that task.
        if (data != null) {
            if ("GetRechargeOrderTask".equals(taskName)) {
                RechargeOrder rechargeOrder = (RechargeOrder) data;
                // Only Alipay and WeChat orders start a payment; an order of any other type, such
                // as TYPE_PAYPAL, is ignored.
                switch (rechargeOrder.type) {
                    case RechargeOrder.TYPE_ALIPY:
                        AlipayTool.getInstance().pay(RechargeOrder.getRechargeInfo(rechargeOrder), activity, this);
                        break;
                    case RechargeOrder.TYPE_WECHAT:
                        new WxChatPay().sendPayReq(rechargeOrder);
                        break;
                }
            } else if ("GetRechargePriceTask".equals(taskName)) {

                List<RechargePrice> rechargePrices = OtherUtils.cast(data);
                rechargeView.updatePrice(rechargePrices);
            } else if ("GetTalkReportUrlTask".equals(taskName)) {

                TalkReportUrl talkReportUrl = (TalkReportUrl) data;
                // Kept only for getExplainUrl, which returns null until this load has finished.
                explainUrl = talkReportUrl.deposit_url;
            } else if ("GetRechargeAdvertTask".equals(taskName)) {
                List<RechargeAdvert> rechargeAdvertList = OtherUtils.cast(data);
                rechargeView.updateAdvert(rechargeAdvertList);
            }
        }
    }

    /**
     * Alipay's state and tip are passed to the view unchanged.
     */
    @Override
    public void onResult(int state, String tip) {
        rechargeView.showPayResult(state, tip);
    }

    /** WeChat's result (0 paid, 1 failed, 2 cancelled) reaches the screen as Alipay's does. */
    @Override
    public void onPayResult(int ret, String msg) {
        // Any code other than 0 or 2 counts as failure: ret 1 gives RESULT_FAIL with the
        // alipay_fail text, and ret 2 gives RESULT_CANCEL with alipay_cancel.
        int state = ret == 0 ? AlipayTool.RESULT_SUCCESS : ret == 2 ? AlipayTool.RESULT_CANCEL : AlipayTool.RESULT_FAIL;
        int tip = ret == 0 ? R.string.alipay_success : ret == 2 ? R.string.alipay_cancel : R.string.alipay_fail;
        rechargeView.showPayResult(state, activity.getString(tip));
    }
}
