package com.prilavex.peiyin.me;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Asks (notice true) or stops asking (false) to be told when the teacher tchId comes on line.
 */
public class NotifyMeOnlineTask extends ProgressTask<Result> {
    public static final String TASK_NAME = "NotifyMeOnlineTask";

    private int tchId;
    private boolean notice;

    public NotifyMeOnlineTask(Context context, int tchId, boolean notice, OnLoadFinishListener onLoadFinishListener) {
        super(context, TASK_NAME, onLoadFinishListener);
        this.tchId = tchId;
        this.notice = notice;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().notifyMeOnline(tchId, notice);
    }
}
