/*
 * Sends the stored ids to NetInterface.deleteMatters in getData, then passes whatever Result comes
 * back to the listener, together with the task name, in onLoadFinished.
 */
package com.prilavex.peiyin.group;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Deletes pending matters by their ids joined with commas; the Result goes to the listener as
 * "DeleteUnprogressMatterTask".
 */
public class DeleteUnprogressMatterTask extends ProgressTask<Result> {
    /**
     * May be null, in which case the result is dropped.
     */
    private OnLoadFinishListener finishListener;
    /**
     * Passed to the server as given, with no checking, so an empty string is sent unchanged.
     */
    private String ids;

    public DeleteUnprogressMatterTask(Context context, OnLoadFinishListener finishListener, String ids) {
        super(context, "DeleteUnprogressMatterTask");
        this.finishListener = finishListener;
        this.ids = ids;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().deleteMatters(ids);
    }

    @Override
    protected void onLoadFinished(Result result) {
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, result);
        }
    }
}
