/*
 * Sends the comma-joined photo ids to deletePhotos in the background. It then tells the listener
 * whether Result.CheckResult accepted the answer, along with the server's message.
 */
package com.prilavex.peiyin.space.photo;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Deletes photos of the user's space by their ids joined with commas; the listener hears whether
 * it worked.
 */
public class DeletePhotoAsyncTask extends ProgressTask<Result> {
    private String photoIds;
    private OnAsyncTaskFinishListener listener;

    public DeletePhotoAsyncTask(Context context, String photoIds, OnAsyncTaskFinishListener listener) {
        super(context);
        this.photoIds = photoIds;
        this.listener = listener;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().deletePhotos(photoIds);
    }

    @Override
    protected void onLoadFinished(Result result) {
        boolean ok = Result.CheckResult(result, context);
        // The listener is called without a null check, so one must be given. A null Result passes
        // a null message.
        listener.OnTaskFinished(ok, result == null ? null : result.msg);
    }
}
