/*
 * Sends one message-deletion request in the background through ProgressTask, with its progress
 * dialog turned off, and passes the server's Result to the caller's IResultSuccess. The activity
 * uses isclear 1 with id 0 to clear a whole type, and 0 with a message id to remove one message.
 */
package com.prilavex.peiyin.space.message.comment;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;

public class DeleteMessageTask extends ProgressTask<Result> {
	private IResultSuccess resultSuccess;
	private String type;
    private int isclear;
    private int msg_id;
	public DeleteMessageTask(Context context,String type,int isclear,int msg_id, IResultSuccess resultSuccess) {
		super(context);
		this.resultSuccess = resultSuccess;
		this.type = type;
		this.isclear = isclear;
		this.msg_id = msg_id;
		this.setShowProgressDialog(false);
	}

	@Override
	protected Result getData() throws Exception {
		return NetInterface.getInstance().deleteMessage(type, isclear, msg_id);
	}

	@Override
	protected void onLoadFinished(Result t) {
		// The callback is optional; when it is null, the result is simply dropped.
		if (resultSuccess != null) {
			resultSuccess.onResultSuccess(t);
		}
	}

	public interface IResultSuccess {
		public void onResultSuccess(Result t);
	}
}
