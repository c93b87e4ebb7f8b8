package com.prilavex.peiyin.setting;

import android.content.Context;

import com.prilavex.peiyin.model.Version;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Asks the server for the newest app version; the result goes to the listener under the given
 * task name.
 */
public class GetVersionTask extends ProgressTask<Version> {
    private OnLoadFinishListener finishListener;

    public GetVersionTask(Context context, String taskName, OnLoadFinishListener finishListener) {
        super(context, taskName);
        this.finishListener = finishListener;
    }

    @Override
    protected Version getData() throws Exception {
        return NetInterface.getInstance().getVersion();
    }

    @Override
    protected void onLoadFinished(Version result) {
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, result);
        }
    }
}
