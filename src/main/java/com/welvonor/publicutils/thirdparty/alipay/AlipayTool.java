/*
 * Runs Alipay's PayTask on a new thread, since its pay call blocks. It then maps the returned text
 * to one of four result codes and a string resource, and posts the listener call to the main
 * thread. The single instance holds no state, so each pay call is independent.
 */
package com.welvonor.publicutils.thirdparty.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.welvonor.publicutils.R;

/**
 * Pays an order through Alipay's app payment and tells the listener the outcome: RESULT_SUCCESS,
 * RESULT_WAITING (Alipay is still confirming), RESULT_CANCEL or RESULT_FAIL, with a text to show.
 */
public class AlipayTool {
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_WAITING = 2;
    public static final int RESULT_CANCEL = 5;

    public interface PayResultListner {
        void onResult(int state, String tip);
    }

    private static AlipayTool instance;

    /**
     * Synchronized so that two threads calling at once get the same instance.
     */
    public static synchronized AlipayTool getInstance() {
        if (instance == null) {
            instance = new AlipayTool();
        }
        return instance;
    }

    public void pay(final RechargeInfo rechargeInfo, final Activity activity, final PayResultListner listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(rechargeInfo.toOrderString(), true);
                final int state;
                final int tip;
                // The result text is searched for the resultStatus code; any other code, or none
                // at all, gives RESULT_FAIL.
                if (result.contains("resultStatus={9000}")) {
                    state = RESULT_SUCCESS;
                    tip = R.string.alipay_success;
                } else if (result.contains("resultStatus={8000}")) {
                    state = RESULT_WAITING;
                    tip = R.string.alipay_waiting;
                } else if (result.contains("resultStatus={6001}")) {
                    state = RESULT_CANCEL;
                    tip = R.string.alipay_cancel;
                } else {
                    state = RESULT_FAIL;
                    tip = R.string.alipay_fail;
                }
                // The listener and getString run on the main looper, so the callback may update
                // views; a null listener just skips the call.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(state, activity.getString(tip));
                        }
                    }
                });
            }
        }).start();
    }
}
