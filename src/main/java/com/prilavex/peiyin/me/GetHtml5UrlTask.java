/*
 * Fetches an Html5UrlBean from NetInterface in the background and hands it to the listener under
 * the name GetHtml5UrlTask, with the progress dialog switched off.
 */
package com.prilavex.peiyin.me;

import android.app.Activity;

import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetHtml5UrlTask extends ProgressTask<Html5UrlBean> {
    private OnLoadFinishListener mOnLoadFinishListener;
    public final static String TASK_NAME = "GetHtml5UrlTask";

    public GetHtml5UrlTask(Activity mActivity, OnLoadFinishListener onLoadFinishListener) {
        super(mActivity, false, TASK_NAME);
        this.mOnLoadFinishListener = onLoadFinishListener;
        setShowProgressDialog(false);
    }

    @Override
    protected Html5UrlBean getData() throws Exception {
        return NetInterface.getInstance().getHtml5Url();
    }

    @Override
    protected void onLoadFinished(Html5UrlBean result) {
        // The listener kept here is the only receiver; with a null listener the result is dropped,
        // while a null result is still forwarded.
        if (this.mOnLoadFinishListener != null) {
            mOnLoadFinishListener.OnLoadFinished(taskName, result);
        }
    }

}
