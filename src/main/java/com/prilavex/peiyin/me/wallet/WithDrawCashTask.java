/*
 * Sends one withdrawal request as a ProgressTask: getData calls NetInterface.withDrawCash with the
 * amount string unchanged, and onLoadFinished hands the reply to the listener with the task name,
 * so one listener can tell it apart from other tasks.
 */
package com.prilavex.peiyin.me.wallet;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Applies to withdraw money from the wallet; the result goes to the listener under the name
 * "WithDrawCashTask".
 */
public class WithDrawCashTask extends ProgressTask<Result> {
    private OnLoadFinishListener finishListener;
    private String money;

    public WithDrawCashTask(Context context, String money, OnLoadFinishListener finishListener) {
        super(context, "WithDrawCashTask");
        this.money = money;
        this.finishListener = finishListener;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().withDrawCash(money);
    }

    @Override
    protected void onLoadFinished(Result result) {
        // With no listener the reply is dropped, and the reply's content is not checked here.
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, result);
        }
    }
}
