/*
 * Fetches report links for a teacher id and a call id through NetInterface and forwards the
 * TalkReportUrl to the listener under the name GetTalkReportUrlTask.
 */
package com.prilavex.peiyin.me;

import android.app.Activity;

import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetTalkReportUrlTask extends ProgressTask<TalkReportUrl> {
    private OnLoadFinishListener mOnLoadFinishListener;
    private String mTchId;
    private long mCid;
    public final static String TASK_NAME = "GetTalkReportUrlTask";

    public GetTalkReportUrlTask(Activity mActivity, String tchId, long cid, OnLoadFinishListener onLoadFinishListener) {
        // Only the application context goes to the base task, so the activity passed in is not
        // stored by this task.
        super(mActivity.getApplicationContext(), false, TASK_NAME);
        mTchId = tchId;
        mCid = cid;
        this.mOnLoadFinishListener = onLoadFinishListener;
    }

    @Override
    protected TalkReportUrl getData() throws Exception {
        return NetInterface.getInstance().getTalkReportUrl(mTchId, mCid);
    }

    @Override
    protected void onLoadFinished(TalkReportUrl result) {
        // Results, null included, reach the listener only when one was given.
        if (this.mOnLoadFinishListener != null) {
            mOnLoadFinishListener.OnLoadFinished(taskName, result);
        }
    }

}
