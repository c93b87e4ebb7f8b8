/*
 * Calls delComment for one comment of one show in the background, with no progress dialog.
 * Reporting the Result is left to ProgressTask, which was given the listener and taskName.
 */
package com.prilavex.peiyin.task;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;

/**
 * Deletes one comment (or reply) of a dubbing work, without a progress dialog.
 */
public class DelCommentTask extends ProgressTask<Result> {
    private int commentId;
    private int showId;

    public DelCommentTask(Context context, String taskName, int commentId, int showId,
                          OnLoadFinishListener onLoadFinishListener) {
        super(context, taskName, onLoadFinishListener);
        this.commentId = commentId;
        this.showId = showId;
        setShowProgressDialog(false);
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().delComment(commentId, showId);
    }
}
