/*
 * A ProgressTask whose getData sends the stored call id, teacher id, comment and star count to
 * NetInterface.giveTalkComment and returns the server's Result. TASK_NAME and the listener go to
 * the ProgressTask constructor.
 */
package com.prilavex.peiyin.me;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Rates a call with a Chinese teacher: stars and a comment for the call cid.
 */
public class GiveTalkCommentTask extends ProgressTask<Result> {
    public static final String TASK_NAME = "GiveTalkCommentTask";

    private long cid;
    private String tchId;
    private String content;
    private int star;

    public GiveTalkCommentTask(Context context, long cid, String tchId, String content, int star,
                               OnLoadFinishListener onLoadFinishListener) {
        super(context, TASK_NAME, onLoadFinishListener);
        this.cid = cid;
        this.tchId = tchId;
        this.content = content;
        this.star = star;
    }

    @Override
    protected Result getData() throws Exception {
        // The values are sent exactly as given; nothing here checks the star range or an empty
        // comment.
        return NetInterface.getInstance().giveTalkComment(cid, tchId, content, star);
    }
}
