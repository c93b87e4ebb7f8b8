/*
 * Background task that asks the server, through NetInterface.checkGroupIn, whether the user can
 * join a group, and hands the Result to a listener under the name CheckCanJoinGroupTask.
 */
package com.prilavex.peiyin.group;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class CheckCanJoinGroupTask extends ProgressTask<Result> {


    private OnLoadFinishListener finishListener;

    /**
     * With this constructor no listener is set, so the result is dropped.
     */
    protected CheckCanJoinGroupTask(Context context) {
        super(context, "CheckCanJoinGroupTask");
    }

    protected CheckCanJoinGroupTask(Context context, OnLoadFinishListener finishListener) {
        super(context, "CheckCanJoinGroupTask");
        this.finishListener = finishListener;
    }


    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().checkGroupIn();

    }

    @Override
    protected void onLoadFinished(Result result) {
        if (finishListener != null)
            finishListener.OnLoadFinished(taskName,result);

    }


}
