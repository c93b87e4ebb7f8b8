/*
 * Binds the signed-in account to a mobile number or to a Weibo, QQ or WeChat identity. A bind
 * button starts that provider's authorization. The provider's callback (the Weibo listener, the
 * two QQ listeners, or a broadcast for WeChat) fills the shared fields openId, nickName, auth_url
 * and thirdLogType, then starts TieTask. TieTask sends those fields to the server and, on success,
 * stores the returned User and broadcasts the change. The thirdLoginComplete flag blocks a second
 * authorization while one is pending, and hasTied records that a binding already succeeded on this
 * screen.
 */
package com.prilavex.peiyin.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.security.Md5EncodeUtil;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.login.SignActivity;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.model.WeChatUserInfo;
import com.prilavex.peiyin.model.WeiboUserInfo;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.QQAuthHelper;
import com.prilavex.peiyin.util.SinaAuthHelper;
import com.prilavex.peiyin.util.WeChatThirdAuthHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class TieActivity extends BaseActivity2 implements BroadCastReceiverUtil.OnReceiveBroadcast, ActionBarViewHelper.OnActionBarButtonClick{
	/**
	 * Lets onActivityResult recognise the result coming back from the mobile-binding SignActivity.
	 */
	private static final int REQUEST_CODE_TIEUP_MOBILE = 17;
	private ActionBarViewHelper actionBarViewHelper;
	private AsyncTask<?, ?, ?> task;
	private SinaAuthHelper sinaAuthHelper;
	private WeChatThirdAuthHelper authHelper;
	private QQAuthHelper qqAuthHelper;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Provider code sent to the server with the binding: 1 for QQ, 2 for Weibo, 3 for WeChat, set
	 * in onClick before authorization starts.
	 */
	private int thirdLogType;
	private String openId;
	private String nickName;
	private String auth_url;
	/**
	 * True while no third-party authorization is pending; onClick clears it and the provider
	 * callbacks set it back so another button can be used.
	 */
	private boolean thirdLoginComplete = true;
	/**
	 * Set by a successful mobile binding or by the first successful third-party binding; TieTask
	 * checks it so the cached nickname is updated only once.
	 */
	private boolean hasTied = false;

	
	@Override
	protected boolean initParams() {
		sinaAuthHelper = new SinaAuthHelper(context);
		authHelper = new WeChatThirdAuthHelper(context);
		qqAuthHelper = new QQAuthHelper(context);
		// WeChat authorization results arrive as broadcasts rather than through a listener, so
		// both the result and cancel actions are registered here; the receiver is kept so
		// onDestroy can unregister it.
		broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(context, new String[] {
				"com.prilavex.moviepeiyin.intent.action.GET_WECHAT_USER_INFO", "com.prilavex.moviepeiyin.intent.action.CANCEL_WECHAT_AUTHOR" }, this);
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_tie);
	}

	@Override
	protected void setView() {
		actionBarViewHelper = new ActionBarViewHelper(context,getSupportActionBar(),this,getString(R.string.text_bind_account), R.drawable.ic_back, 0, null, null);
		actionBarViewHelper.show();
		AppUtils.setViewsOnclickListener(new int[]{R.id.tie_mobile, 
				R.id.tie_qq, R.id.tie_weibo, R.id.tie_wechat}, context);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tie_weibo:
			if(thirdLoginComplete){//如果未跳转到第三方登录页面
				// The Weibo result comes back through weiboAuthListener.
				thirdLogType = 2;
				thirdLoginComplete = false;
				sinaAuthHelper.authorize(weiboAuthListener);
			}else{
				ToastUtils.show(context, R.string.toast_jump_thirdparty);
			}
			
			break;
		case R.id.tie_qq:
			if(thirdLoginComplete){
				thirdLogType = 1;
				thirdLoginComplete = false;
				// BaseUiListener receives the QQ login and then asks for the nickname through
				// qqIUiListener before the binding starts.
				qqAuthHelper.loginQQ(new BaseUiListener());
			}else{
				ToastUtils.show(context, R.string.toast_jump_thirdparty);
			}
			
			break;
		case R.id.tie_wechat:
			if(thirdLoginComplete){
				thirdLogType = 3;
				thirdLoginComplete = false;
				// No listener is passed; the outcome reaches onReceive as a broadcast.
				authHelper.sendWeChatAuthRequest();
			}else{
				ToastUtils.show(context, R.string.toast_jump_thirdparty);
			}
			
			break;
		case R.id.tie_mobile:
			// A RESULT_OK reply is recorded as hasTied in onActivityResult; no server call is made
			// from this screen for the mobile case.
			startActivityForResult(new Intent(context,SignActivity.class).putExtra("type", 1), REQUEST_CODE_TIEUP_MOBILE);
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to the Weibo helper, whatever its request code, so the Weibo
		// authorization flow can finish through this callback.
		sinaAuthHelper.authorizeCallBack(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_TIEUP_MOBILE:
				hasTied = true;
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 新浪微博验证是否成功的监听
	 */
	private WeiboAuthListener weiboAuthListener = new WeiboAuthListener() {
		@Override
		public void onWeiboException(WeiboException arg0) {
			ToastUtils.show(context, R.string.toast_empower_failed);
			thirdLoginComplete = true;
		}

		@Override
		public void onComplete(Bundle values) {
			thirdLoginComplete = true;
			// A null bundle is treated like an authorization failure.
			if (values == null) {
				ToastUtils.show(context,R.string.toast_empower_failed);
			} else {
				openId = values.getString("uid");
				final String authToken = values.getString("access_token");
				// The uid and token URL is sent to the server together with the identity in
				// TieTask.getData.
				auth_url = "https://api.weibo.com/2/users/show.json?uid=" + openId + "&access_token=" + authToken;
				// The profile request blocks, so it runs on a plain thread and posts its outcome
				// back with runOnUiThread.
				new Thread(){
					@Override
					public void run() {
						WeiboUserInfo userInfo = null;
						try {
							userInfo = NetInterface.getInstance().getWeiboUserInfo(openId, authToken);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(userInfo == null){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastUtils.show(context, R.string.toast_getmessage_failed);
								}
							});
							
						}else{
							// The raw Weibo uid is replaced by the MD5 of a fixed prefix plus the
							// uid, and this hashed value is what TieTask sends as openId.
							openId = Md5EncodeUtil.getMD5Str("YOUR_OPENID_SALT" + openId);
							nickName = userInfo.screen_name;
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// A new TieTask starts only when the previous one has
									// finished; otherwise this binding request is dropped.
									if(TaskUtils.checkIfFinished(task))task = new TieTask(context).execute();
								}
							});
						}
					}
				}.start();
				
			}
		}

		@Override
		public void onCancel() {
			ToastUtils.show(context, R.string.toast_empower_cancel);
			thirdLoginComplete = true;
		}
	};
	
	@Override
	protected void onDestroy() {
		BroadCastReceiverUtil.unRegisterBroadcastReceiver(context,broadcastReceiver);
		// Ends the QQ session when the screen closes.
		qqAuthHelper.logout();
		super.onDestroy();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(context == null || intent == null)return;
		String action = intent.getAction();
		if(action == null)return;
		if(intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.GET_WECHAT_USER_INFO")){
			thirdLoginComplete = true;
			// If the extra is missing the broadcast is ignored, but the flag was already reset so
			// the user can retry.
			WeChatUserInfo info = (WeChatUserInfo)intent.getSerializableExtra("wechat_user_info");
			if(info == null)return;
			if(TaskUtils.checkIfFinished(task)){
				openId = info.openid;
				nickName = info.nickname;
				// WXEntryActivity hands the auth URL over through a static field, which is cleared
				// after reading so a later binding cannot reuse it.
				auth_url = WXEntryActivity.auth_url;
				WXEntryActivity.auth_url = null;
				task = new TieTask(context).execute();
			}
		}else if(intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.CANCEL_WECHAT_AUTHOR")){
			thirdLoginComplete = true;
		}
		
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
	}
	/**
	 * Runs getData off the main thread with a progress dialog, then passes the result to
	 * onLoadFinished.
	 */
	private class TieTask extends ProgressTask<User> {
		protected TieTask(Context context) {
			super(context);
			setProgressDialog(getResources().getString(
					R.string.text_dlg_binding_ing));
		}

		@Override
		protected User getData() throws Exception {
			// With no openId, for example after a failed QQ parse, nothing is sent and
			// onLoadFinished receives null and does nothing.
			if (openId == null)
				return null;
			return netInterface.tieupThirdLogin(context, openId,thirdLogType,nickName,auth_url);
		}

		@Override
		protected void onLoadFinished(User t) {
			if (t != null) {
				// On the first success, the cached user's nickname is changed to the provider
				// nickname, saved, and USER_DATA is broadcast.
				if(!hasTied){
					User user = IShowDubbingApplication.getInstance().getUser_2();
					user.nickname = nickName;
					OtherUtils.switchObjectToJsonAndSaveToSharePrefs(context, "file_json_cache", "key_user", user);
					BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.USER_DATA");
					hasTied = true;
				}
				
				ToastUtils.show(context,R.string.toast_binding_succeed);
				// The user returned by the server then replaces the application user and the
				// cached JSON, and TIE_UP_SUCCESS is broadcast.
				IShowDubbingApplication.getInstance().setUser(t);
				OtherUtils.switchObjectToJsonAndSaveToSharePrefs(context, "file_json_cache", "key_user", t);
				CLog.v("tieup", "sendBroadcast");
				BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.TIE_UP_SUCCESS");
			}
		}

	}
	
	//QQ第三方登录起始
	private IUiListener qqIUiListener = new IUiListener(){

		@Override
		public void onComplete(Object paramObject) {
			// Second QQ step: only the nickname is read here, because BaseUiListener already set
			// openId and auth_url.
			JSONObject json = (JSONObject) paramObject;
			try {
				nickName = json.getString("nickname");
				if(TaskUtils.checkIfFinished(task))task = new TieTask(context).execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onCancel() {
			thirdLoginComplete = true;
		}

		@Override
		public void onError(UiError paramUiError) {
			thirdLoginComplete = true;
		}
		
	};
	
	/**
	 * First QQ step: reads openid from the login response, starts the asynchronous profile request
	 * answered by qqIUiListener, and builds auth_url from the current QQ token.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			ToastUtils.show(context, R.string.toast_empower_succeed);
			try {
				JSONObject jo = (JSONObject) response;
				openId = jo.getString("openid");
				QQToken qqToken = qqAuthHelper.getQQToken();
				UserInfo userInfo = new UserInfo(getApplicationContext(),qqAuthHelper.getQQToken());
				userInfo.getUserInfo(qqIUiListener);
				auth_url = "https://graph.qq.com/user/get_user_info?oauth_consumer_key=" + qqToken.getAppId() + "&access_token=" + qqToken.getAccessToken() + "&openid=" + qqToken.getOpenId() + "&format=json";
				thirdLoginComplete = true;	
			} catch (JSONException e) {
				// Clearing openId makes a later TieTask send nothing.
				openId = null;
				thirdLoginComplete = true;
			}
		}

		@Override
		public void onError(UiError e) {
			thirdLoginComplete = true;
		}

		@Override
		public void onCancel() {
			thirdLoginComplete = true;
		}

	}
	//QQ第三方登录终止
}
