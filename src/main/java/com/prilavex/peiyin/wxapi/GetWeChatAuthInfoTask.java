/*
 * Task that exchanges a WeChat authorization code for token data through NetInterface and hands
 * the result to the listener, tagged with the name GetWeChatAuthInfoTask; WXEntryActivity checks
 * that name to start the next request.
 */
package com.prilavex.peiyin.wxapi;

import android.content.Context;

import com.prilavex.peiyin.model.WechatAuthInfo;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetWeChatAuthInfoTask extends ProgressTask<WechatAuthInfo> {

	public String code;
	
	private OnLoadFinishListener finishListener;

	public GetWeChatAuthInfoTask(Context context, String code, OnLoadFinishListener finishListener) {
		super(context, false, "GetWeChatAuthInfoTask");
		this.code = code;
		this.finishListener = finishListener;
	}

	@Override
	protected WechatAuthInfo getData() throws Exception {
		return NetInterface.getInstance().getWechatAuthInfo(code);
	}

	@Override
	protected void onLoadFinished(WechatAuthInfo t) {
		// With no listener the result is dropped.
		if (finishListener != null) {
			finishListener.OnLoadFinished(taskName, t);
		}
	}
}
