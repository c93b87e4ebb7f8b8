/*
 * Runs the suggestArt network request for one art id inside a ProgressTask and passes the Result,
 * tagged with this task's name, to the listener given at construction.
 */
package com.prilavex.peiyin.Room.Share.weiboshare;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class SuggestArtTask extends ProgressTask<Result> {

    private int artId;
    private OnLoadFinishListener finishListener;

    public SuggestArtTask(Context context, String taskName,OnLoadFinishListener finishListener,int artId) {
        super(context, taskName);
        this.artId = artId;
        this.finishListener = finishListener;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().suggestArt(artId);
    }

    @Override
    protected void onLoadFinished(Result t) {
        // The listener is optional; with null the result is simply discarded.
        if (finishListener != null) finishListener.OnLoadFinished(taskName,t);
    }
}
