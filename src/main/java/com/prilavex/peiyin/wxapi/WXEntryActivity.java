/*
 * Activity that the WeChat SDK opens with the result of a share or sign-in request. It hands the
 * launching intent, and any later one, to IWXAPI, which calls onResp. A successful sign-in
 * response whose state is third_login starts two fetches in turn: the auth task turns the code
 * into a token and openid, then the user-info task loads the profile, which is broadcast before
 * the activity closes. Every other response shows a toast, broadcasts the cancel action and
 * finishes.
 */
package com.prilavex.peiyin.wxapi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.model.WeChatUserInfo;
import com.prilavex.peiyin.model.WechatAuthInfo;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.ShareUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, OnLoadFinishListener {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private AsyncTask asyncTask;

	private IWXAPI mIWXAPI;

	public static String auth_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initObject();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent delivered to this instance.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	private void initObject() {
		mIWXAPI = WXAPIFactory.createWXAPI(this, APP_ID, true);
		mIWXAPI.registerApp(APP_ID);
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.text_errcode_success;
			// The share-success hook runs on every OK response, sign-in responses included.
			if (sharSuccess != null) {
				sharSuccess.setSharSucess();
			}
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				if ("third_login".equals(sendResp.state)) {
					// Returning here skips the toast and finish, so the activity stays open until
					// OnLoadFinished closes it.
					asyncTask = new GetWeChatAuthInfoTask(this, sendResp.code, this).execute();
					return;
				}
			}
			break;

		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.text_errcode_cancel;
			break;

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.text_errcode_deny;
			break;

		default:
			result = R.string.text_errcode_unknown;
			break;
		}

		ToastUtils.show(this, result);
		// This broadcast goes out after every response that reaches this point, successful shares
		// included.
		BroadCastReceiverUtil.sendBroadcast(this, "com.prilavex.moviepeiyin.intent.action.CANCEL_WECHAT_AUTHOR");
		finish();
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// A null name or result, as from a failed fetch, just closes the activity with no
		// broadcast, so receivers get neither user info nor the cancel action.
		if (taskName != null && result != null) {
			if (taskName.equals("GetWeChatAuthInfoTask")) {
				WechatAuthInfo wechatAuthInfo = (WechatAuthInfo) result;
				new GetWeChatUserInfoTask(this, wechatAuthInfo.access_token, wechatAuthInfo.openid, this).execute();
				// Keeps the profile URL with the token and openid in a static field shared by all
				// instances.
				auth_url = "https://api.weixin.qq.com/sns/userinfo?" + "qupeiyin=1" + "&access_token="
						+ wechatAuthInfo.access_token + "&" + "openid=" + wechatAuthInfo.openid;
			} else if (taskName.equals("GetWeChatUserInfoTask")) {
				WeChatUserInfo weChatUserInfo = (WeChatUserInfo) result;
				BroadCastReceiverUtil.sendBroadcast(this, "com.prilavex.moviepeiyin.intent.action.GET_WECHAT_USER_INFO", "wechat_user_info", weChatUserInfo);
				finish();
			}
		} else {
			finish();
		}
	}
	
	public static void setSharSuccess(ShareUtils.SharSuccess mSharSuccess) {
		WXEntryActivity.sharSuccess = mSharSuccess;
	}

	public static ShareUtils.SharSuccess sharSuccess;

	@Override
	protected void onDestroy() {
		// Clears the static share hook so that it does not outlive this activity.
		sharSuccess = null;
		super.onDestroy();
	}

}
