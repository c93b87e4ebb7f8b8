/*
 * Fetches the space info of user uid in the background through NetInterface.getSpaceInfo and hands
 * the result to the listener together with taskName, so one listener can tell several tasks apart.
 */
package com.prilavex.peiyin.space;

import android.content.Context;

import com.prilavex.peiyin.model.SpaceInfo;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Loads a user's space (profile and counts); it goes to the listener under the given task name.
 */
public class GetSpaceInfoTask extends ProgressTask<SpaceInfo> {
    private int uid;
    private OnLoadFinishListener finishListener;

    public GetSpaceInfoTask(Context context, String taskName, int uid, OnLoadFinishListener finishListener) {
        super(context, taskName);
        this.uid = uid;
        this.finishListener = finishListener;
    }

    @Override
    protected SpaceInfo getData() throws Exception {
        return NetInterface.getInstance().getSpaceInfo(uid);
    }

    @Override
    protected void onLoadFinished(SpaceInfo result) {
        // With a null listener the task only fetches and reports nothing.
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, result);
        }
    }
}
