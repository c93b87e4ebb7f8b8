/*
 * Sends a collect request for one course with its album id and, when the result checks out,
 * broadcasts that the collected-course count rose by one.
 */
package com.prilavex.peiyin.task;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.util.OtherUtils;

/**
 * Collects a course without a progress dialog; on success broadcasts a change of +1 under
 * key_collect_course_add (cancelFavTask sends -1).
 */
public class SetFavTask extends ProgressTask<Result> {
    private String courseId;
    private String album_id;

    public SetFavTask(Context context, String courseId, String album_id) {
        super(context);
        this.courseId = courseId;
        this.album_id = album_id;
        // The request runs without a progress dialog.
        this.setShowProgressDialog(false);
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().setCollect(courseId, album_id);
    }

    @Override
    protected void onLoadFinished(Result result) {
        // The broadcast goes out only when CheckResult accepts the result, so a failed request
        // changes no count.
        if (Result.CheckResult(result, context)) {
            OtherUtils.sendBroadcastNumChange(context, "key_collect_course_add", 1);
        }
    }
}
