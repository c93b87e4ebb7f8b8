/*
 * Posts a comment on show showId through commitComment, either as text or as an audio reference
 * with its length, without a progress dialog. When the server answers, the returned comment_id is
 * written into the CommentWrapper already on screen, so later actions on it use the server's id.
 * The base class then passes the result on to the listener given at construction.
 */
package com.prilavex.peiyin.task;

import android.content.Context;

import com.prilavex.peiyin.model.CommentWrapper;
import com.prilavex.peiyin.model.ResultWithId;
import com.prilavex.peiyin.net.NetInterface;

/**
 * Posts a top-level comment (text, or an uploaded audio with its length) on a dubbing work. On
 * success the shown comment takes the id the server gave it.
 */
public class CommitCommentTask extends ProgressTask<ResultWithId> {
    private CommentWrapper comment;
    private String content;
    private String audio;
    private int audioTimelen;
    private String showId;
    private String dubUid;

    public CommitCommentTask(Context context, CommentWrapper comment, String content, String showId, String dubUid,
                             OnLoadFinishListener onLoadFinishListener) {
        // Text-only form: no audio, a length of 0, and the task name CommitCommentTask.
        this(context, "CommitCommentTask", comment, content, null, 0, showId, dubUid, onLoadFinishListener);
    }

    public CommitCommentTask(Context context, String taskName, CommentWrapper comment, String content, String audio,
                             int audioTimelen, String showId, String dubUid, OnLoadFinishListener onLoadFinishListener) {
        super(context, taskName, onLoadFinishListener);
        this.comment = comment;
        this.content = content;
        this.audio = audio;
        this.audioTimelen = audioTimelen;
        this.showId = showId;
        this.dubUid = dubUid;
        setShowProgressDialog(false);
    }

    @Override
    protected ResultWithId getData() throws Exception {
        return NetInterface.getInstance().commitComment(showId, dubUid, content, audio, audioTimelen);
    }

    @Override
    protected void onLoadFinished(ResultWithId result) {
        if (result != null && comment != null) {
            // Done only when both the answer and the wrapper exist, and the id is taken from any
            // non-null answer.
            comment.id = result.comment_id;
        }
        // Delivery to the listener is left to the base class, which received it in the
        // constructor.
        super.onLoadFinished(result);
    }
}
