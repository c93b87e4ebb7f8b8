/*
 * Fetches a ResponseCid for an id and a foreign flag. The base class's default onLoadFinished
 * hands the result to the listener under GetCidTask.
 */
package com.prilavex.peiyin.task;

import android.content.Context;

import com.prilavex.peiyin.model.ResponseCid;
import com.prilavex.peiyin.net.NetInterface;

public class GetCidTask extends ProgressTask<ResponseCid>{
    public static final String TASK_NAME = "GetCidTask";

    private String jusTalkId;
    private boolean isForeign;
    public GetCidTask(Context context, String jusTalkId, boolean isForeign, OnLoadFinishListener onLoadFinishListener) {
        // This constructor keeps the progress dialog enabled for the duration of the request.
        super(context, TASK_NAME, onLoadFinishListener);
        this.jusTalkId = jusTalkId;
        this.isForeign = isForeign;
    }

    @Override
    protected ResponseCid getData() throws Exception {
        return NetInterface.getInstance().getCid(jusTalkId, isForeign);
    }
}
