/*
 * Sends one new call price to the server as a ProgressTask: getData calls NetInterface.setPrice
 * with the string exactly as given, and onLoadFinished passes the reply on to the listener
 * together with the task name.
 */
package com.prilavex.peiyin.me.wallet;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Sets the teacher's call price; the result goes to the listener under the name "SetPriceTask".
 */
public class SetPriceTask extends ProgressTask<Result> {
    private OnLoadFinishListener finishListener;
    private String price;

    public SetPriceTask(Context context, String price, OnLoadFinishListener finishListener) {
        super(context, "SetPriceTask");
        this.price = price;
        this.finishListener = finishListener;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().setPrice(price);
    }

    @Override
    protected void onLoadFinished(Result result) {
        // A null listener is allowed, and the reply is then dropped.
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, result);
        }
    }
}
