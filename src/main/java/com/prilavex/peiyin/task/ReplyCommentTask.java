/*
 * Posts a reply to comment commentId on show showId through replyComment, either as text or as an
 * audio reference with its length, without a progress dialog. Once the server answers, the
 * comment_id it returned is written into the Comment already on screen. The base class then passes
 * the result to the listener given at construction.
 */
package com.prilavex.peiyin.task;

import android.content.Context;

import com.prilavex.peiyin.model.Comment;
import com.prilavex.peiyin.model.ResultWithId;
import com.prilavex.peiyin.net.NetInterface;

/**
 * Replies to a comment of a dubbing work (text, or an uploaded audio with its length). On success
 * the shown reply takes the id the server gave it.
 */
public class ReplyCommentTask extends ProgressTask<ResultWithId> {
    private Comment comment;
    private String content;
    private String audio;
    private int audioTimelen;
    /**
     * The id of the comment being answered; the new reply's own id arrives later in the result.
     */
    private long commentId;
    private String dubUid;
    private String showId;

    public ReplyCommentTask(Context context, Comment comment, String content, long commentId, String dubUid,
                            String showId, OnLoadFinishListener onLoadFinishListener) {
        // Text-only form: no audio, a length of 0, and the task name ReplyCommentTask.
        this(context, "ReplyCommentTask", comment, content, null, 0, commentId, dubUid, showId, onLoadFinishListener);
    }

    public ReplyCommentTask(Context context, String taskName, Comment comment, String content, String audio,
                            int audioTimelen, long commentId, String dubUid, String showId,
                            OnLoadFinishListener onLoadFinishListener) {
        super(context, taskName, onLoadFinishListener);
        this.comment = comment;
        this.content = content;
        this.audio = audio;
        this.audioTimelen = audioTimelen;
        this.commentId = commentId;
        this.dubUid = dubUid;
        this.showId = showId;
        setShowProgressDialog(false);
    }

    @Override
    protected ResultWithId getData() throws Exception {
        return NetInterface.getInstance().replyComment(commentId, dubUid, showId, content, audio, audioTimelen);
    }

    @Override
    protected void onLoadFinished(ResultWithId result) {
        if (result != null && comment != null) {
            // A null answer or a missing comment object skips the update; any non-null answer
            // supplies the id.
            comment.id = result.comment_id;
        }
        super.onLoadFinished(result);
    }
}
