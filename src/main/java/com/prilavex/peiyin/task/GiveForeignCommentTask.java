/*
 * Submits a text comment with a star rating, tied to ucId, tcId and cid. The server's Result goes
 * to the listener under TASK_NAME through ProgressTask's default handling.
 */
package com.prilavex.peiyin.task;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;

public class GiveForeignCommentTask extends ProgressTask<Result> {
    public static final String TASK_NAME = "GiveForeignCommentTask";

    private long ucId;
    private String tcId;
    private String content;
    private int star;
    private long cid;

    public GiveForeignCommentTask(Context context,long ucId,String tcId,String content,long cid,int star, OnLoadFinishListener onLoadFinishListener) {
        super(context, TASK_NAME, onLoadFinishListener);
        this.ucId =  ucId;
        this.tcId = tcId;
        this.content = content;
        this.cid = cid;
        this.star = star;
    }

    @Override
    protected Result getData() throws Exception {
        // The request takes its arguments in a different order from the constructor: cid, tcId,
        // ucId, content, star.
        return NetInterface.getInstance().giveForeignComment(cid,tcId,ucId,content,star);
    }
}
