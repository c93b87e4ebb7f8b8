/*
 * Task that fetches the WeChat profile for an access token and openid through NetInterface, then
 * passes it to the listener under the name GetWeChatUserInfoTask, which WXEntryActivity uses to
 * tell it apart from the auth-info task.
 */
package com.prilavex.peiyin.wxapi;

import android.content.Context;

import com.prilavex.peiyin.model.WeChatUserInfo;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetWeChatUserInfoTask extends ProgressTask<WeChatUserInfo> {

	private String accessToken;

	private String openId;

	private OnLoadFinishListener finishListener;

	public GetWeChatUserInfoTask(Context context, String accessToken, String openId,
			OnLoadFinishListener finishListener) {
		super(context, false, "GetWeChatUserInfoTask");
		this.accessToken = accessToken;
		this.openId = openId;
		this.finishListener = finishListener;
	}

	@Override
	protected WeChatUserInfo getData() throws Exception {
		return NetInterface.getInstance().getWeChatUserInfo(accessToken, openId);
	}

	@Override
	protected void onLoadFinished(WeChatUserInfo t) {
		// With no listener the profile is dropped; the result itself may be null, and
		// WXEntryActivity handles that by closing.
		if (finishListener != null) {
			finishListener.OnLoadFinished(taskName, t);
		}
	}

}
