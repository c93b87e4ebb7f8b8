/*
 * Sends a delete-attention request for a user id in the background, with no progress dialog. It
 * hands the id to the optional callback only when Result.CheckResult accepts the response.
 */
package com.prilavex.peiyin.task;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.util.IResuleSuccess;

public class DelAttentionTask extends ProgressTask<Result> {
	private IResuleSuccess  iResuleSuccess;
	private int uid;

	public DelAttentionTask(Context context,int uid,IResuleSuccess iResuleSuccess) {
		super(context);
		this.uid = uid;
		this.iResuleSuccess = iResuleSuccess;
		this.setShowProgressDialog(false);
	}
	

	@Override
	protected Result getData() throws Exception {
		return NetInterface.getInstance().delAttention(context, uid);
	}

	@Override
	protected void onLoadFinished(Result result) {
		if(Result.CheckResult(result, context)){
			// The uid passed on is the one given to the constructor, not a value read from the
			// response.
			if(iResuleSuccess != null)
				iResuleSuccess.OnResultSuccess(uid);
		}
	}

}
