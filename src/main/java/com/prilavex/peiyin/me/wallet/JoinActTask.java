/*
 * Joins an activity by id through NetInterface, showing a non-cancelable progress dialog, and
 * forwards the Result to the listener under TASK_NAME.
 */
package com.prilavex.peiyin.me.wallet;

import android.app.Activity;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class JoinActTask extends ProgressTask<com.prilavex.peiyin.model.Result> {

	public static final String TASK_NAME = "JoinActTask";
	private OnLoadFinishListener mOnLoadFinishListener;
	private int mActId ;

	public JoinActTask(Activity mActivity, int actId, OnLoadFinishListener onLoadFinishListener) {
		// Passes the activity itself rather than its application context, and keeps the listener
		// here so onLoadFinished can forward to it.
		super(mActivity, TASK_NAME);
		this.setProgressDialog(R.string.text_dlg_joining_act);
		this.setCancleable(false);
		this.mActId = actId ;
		this.mOnLoadFinishListener = onLoadFinishListener;

	}
	@Override
	protected com.prilavex.peiyin.model.Result getData() throws Exception {
		return NetInterface.getInstance().joinTalkAct(mActId) ;
	}

	@Override
	protected void onLoadFinished(com.prilavex.peiyin.model.Result result) {
		if (mOnLoadFinishListener != null) {
			mOnLoadFinishListener.OnLoadFinished(TASK_NAME, result);
		}
	}
}
