/*
 * Fetches ForeignCallInfo for a numeric cid with the progress dialog enabled. ProgressTask's
 * default completion handling returns the result to the constructor's listener together with
 * TASK_NAME.
 */
package com.prilavex.peiyin.task;

import android.content.Context;

import com.prilavex.peiyin.model.ForeignCallInfo;
import com.prilavex.peiyin.net.NetInterface;

public class GetForeignCallInfoTask extends ProgressTask<ForeignCallInfo> {
    public static final String TASK_NAME = "GetForeignCallInfoTask";

    private long cid;

    public GetForeignCallInfoTask(Context context, long cid,OnLoadFinishListener onLoadFinishListener) {
        super(context, TASK_NAME, onLoadFinishListener);
        this.cid = cid;
    }

    @Override
    protected ForeignCallInfo getData() throws Exception {
        return NetInterface.getInstance().getForeignCallInf(cid);
    }
}
