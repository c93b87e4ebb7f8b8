package com.prilavex.peiyin.me.wallet;

import android.content.Context;

import com.prilavex.peiyin.model.TeacherPrice;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Loads the teacher's call price and the prices to choose from; the result goes to the listener under the name "GetPriceListTask".
 */
public class GetPriceListTask extends ProgressTask<TeacherPrice> {
    private OnLoadFinishListener finishListener;

    public GetPriceListTask(Context context, OnLoadFinishListener finishListener) {
        super(context, "GetPriceListTask");
        this.finishListener = finishListener;
    }

    @Override
    protected TeacherPrice getData() throws Exception {
        return NetInterface.getInstance().getTeacherPrice();
    }

    @Override
    protected void onLoadFinished(TeacherPrice result) {
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, result);
        }
    }
}
