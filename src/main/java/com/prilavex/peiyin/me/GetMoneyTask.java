/*
 * Loads the TalkMoney record for one call id through NetInterface and forwards it under the name
 * GetMoneyTask to a listener kept in this task rather than in the base class.
 */
package com.prilavex.peiyin.me;

import android.app.Activity;

import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.entity.TalkMoney;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetMoneyTask extends ProgressTask<TalkMoney> {
    private OnLoadFinishListener mOnLoadFinishListener;

    private long mCid;
    public final static String TASK_NAME = "GetMoneyTask";

    public GetMoneyTask(Activity mActivity, long cid, OnLoadFinishListener onLoadFinishListener) {
        super(mActivity, TASK_NAME);
        this.mCid = cid;
        this.mOnLoadFinishListener = onLoadFinishListener;
    }

    @Override
    protected TalkMoney getData() throws Exception {
        // mCid is fixed at construction and sent as given, including 0.
        return NetInterface.getInstance().getTalkMoneyByCid(mCid);
    }

    @Override
    protected void onLoadFinished(TalkMoney result) {
        // Null results are forwarded too; GiveTalkCommentActivity drops them in its own callback.
        if (this.mOnLoadFinishListener != null) {
            mOnLoadFinishListener.OnLoadFinished(taskName, result);
        }
    }
}
