/*
 * Lists which login methods (mobile, QQ, Weibo, WeChat) are bound to the current user and lets the
 * user bind or manage each one. Tapping a bound row opens BindDetailActivity. Tapping an unbound
 * third-party row starts that service's authorization, whose results fill openId, nickName and
 * auth_url before TieTask binds them on the server. WeChat results reach this screen as broadcasts
 * handled in onReceive, not as callbacks. The thirdLoginComplete flag stops a second authorization
 * from starting while one is pending, and setView redraws the four status labels on every resume
 * and after a successful bind.
 */
package com.prilavex.peiyin.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.security.Md5EncodeUtil;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.login.SignActivity;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.model.WeChatUserInfo;
import com.prilavex.peiyin.model.WeiboUserInfo;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_account_management)
public class AccountManagementActivity extends BaseActivity implements View.OnClickListener, BroadCastReceiverUtil.OnReceiveBroadcast, ActionBarViewHelper.OnActionBarButtonClick{
	
	/**
	 * Request code used when SignActivity is opened to bind a mobile number.
	 */
	private final static int REQUEST_BIND_MOBILE = 68;
	
	@InjectView(R.id.tv_mobile_bind)
	private TextView tvMobile;
	@InjectView(R.id.tv_qq_bind)
    private TextView tvQQ;
	@InjectView(R.id.tv_weibo_bind)
    private TextView tvWeibo;
	@InjectView(R.id.tv_wechat_bind)
    private TextView tvweichat;
	
	/**
	 * Index 0 holds the not-bound text and index 1 the bound text; setView turns each binding
	 * check into 1 or 0 to pick one.
	 */
	private String[] strBindInfo;
    /**
     * Colors in the same order as strBindInfo: index 0 for not bound, 1 for bound.
     */
    private int[] color;
    private Context context;
    private final static int REQUEST_UNBIND = 34;

	private LoginCtrl loginCtrl;
	
	//第三方
    private SsoHandler mSsoHandler;
    public AuthInfo authInfo;
    private Tencent mTencent;
    /**
     * True when no third-party authorization is in progress. While it is false, onClick shows a
     * toast instead of starting another authorization, and the QQ, Weibo and WeChat result
     * handlers set it back to true.
     */
    private boolean thirdLoginComplete = true;
    /**
     * TieTask passes this value to tieupThirdLogin as the binding type; the row types given to
     * BindDetailActivity run one higher, so QQ is 1 here but 2 there.
     */
    private int thirdLogType;//1 qq 2 weibo 3 weixin
    
    /**
     * openId, auth_url and nickName are written by the authorization handlers and read by TieTask,
     * which makes no server call when openId is null.
     */
    private String openId;
    private String auth_url;
    private String nickName;
    
    /**
     * The last TieTask started; a new one is launched only after TaskUtils.checkIfFinished(task)
     * returns true.
     */
    private AsyncTask<?, ?, ?> task;
    private BroadcastReceiver broadcastReceiver;
    //微信
    private IWXAPI api;
    private ActionBarViewHelper actionBarViewHelper;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        context = this;
        loginCtrl = new LoginCtrl();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        authInfo = new AuthInfo(this.getApplicationContext(), "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "all");
        mSsoHandler = new SsoHandler(this, authInfo);
        color = new int[]{getResources().getColor(R.color.c9), getResources().getColor(R.color.c1)};
        strBindInfo = new String[]{getResources().getString(R.string.text_not_bind), getResources().getString(R.string.text_binded)};
        registerWeChat();
        // Registers this activity for the WeChat user-info and cancel broadcasts that onReceive
        // handles; onDestroy unregisters the same receiver.
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(context, new String[]{"com.prilavex.moviepeiyin.intent.action.GET_WECHAT_USER_INFO", "com.prilavex.moviepeiyin.intent.action.CANCEL_WECHAT_AUTHOR"}, this);
        actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this, getString(R.string.text_account_management), R.drawable.ic_back, 0, null, null);
        actionBarViewHelper.show();
        
    }
	
	/**
	 * Creates the WeChat API object and registers the app id with it; sendWeChatRequest relies on
	 * api having been set here during onCreate.
	 */
	private void registerWeChat(){
    	api = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
    	api.registerApp("YOUR_WECHAT_APP_ID");
    }

	@Override
	public void onClick(View v) {
		// Bound rows open BindDetailActivity with type 1 for mobile, 2 for QQ, 3 for Weibo or 4
		// for WeChat, under REQUEST_UNBIND. Unbound third-party rows start authorization only when
		// thirdLoginComplete is true.
		switch (v.getId()) {
		case R.id.rl_mobile:
			YouMengEvent.youMengEvent("me_setting_accountmanagement", "click", "cellphone");
			if (loginCtrl.isBindMobile()) {// 前往解绑界面
				startActivityForResult(BindDetailActivity.createIntent(context, 1), REQUEST_UNBIND);
			} else {// 前往绑定界面
				// With no mobile bound, SignActivity opens with type 1 so the user can bind one.
				startActivityForResult(new Intent(context, SignActivity.class).putExtra("type", 1), REQUEST_BIND_MOBILE);
			}
			break;
		case R.id.rl_qq:
			if (loginCtrl.isBindQQ()) {
				startActivityForResult(BindDetailActivity.createIntent(context, 2), REQUEST_UNBIND);
			} else {
				if(thirdLoginComplete){
					thirdLogType = 1;//qq
					thirdLoginComplete = false;
					loginQQ();
				}else{
					ToastUtils.show(context, R.string.toast_jump_thirdparty);
				}
			}
			break;
		case R.id.rl_weibo:
			if (loginCtrl.isBindWeiBo()) {
				startActivityForResult(BindDetailActivity.createIntent(context, 3), REQUEST_UNBIND);
			} else {
				if(thirdLoginComplete){
					thirdLogType = 2;//weibo
					thirdLoginComplete = false;
					mSsoHandler.authorize(weiboAuthListener);
				}else{
					ToastUtils.show(context, R.string.toast_jump_thirdparty);
				}
			}
			break;
		case R.id.rl_wechat:
			if (loginCtrl.isBindWeiXin()) {
				startActivityForResult(BindDetailActivity.createIntent(context, 4), REQUEST_UNBIND);
			} else {
				if(thirdLoginComplete){
					thirdLogType = 3;//weixin
					thirdLoginComplete = false;
					sendWeChatRequest();
				}else{
					ToastUtils.show(context, R.string.toast_jump_thirdparty);
				}
			}
			break;
		case R.id.rl_change_pwd:
			YouMengEvent.youMengEvent("me_setting_accountmanagement", "click", "modifypassword");
			startActivity(new Intent(context, ChangePwdActivity.class));
			break;
		case R.id.rl_black_name:
			startActivity(new Intent(context, BlackNameListActivity.class));
			break;
		
		default:
			break;
		}
	}
	
	 /**
     * 微信sdk
     */
    private void sendWeChatRequest(){
        // Asks WeChat for authorization with user-info scope. Nothing here waits for the reply;
        // onReceive handles the user-info and cancel broadcasts that finish the flow.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "third_login";
        api.sendReq(req);
    }
	
	//qq
    private class BaseUiListener implements IUiListener{

		@Override
		public void onCancel() {
			thirdLoginComplete = true;
		}

		@Override
		public void onComplete(Object response) {
			ToastUtils.show(getApplicationContext(), getResources().getString(R.string.toast_empower_succeed));
			try {
				openId = ((JSONObject) response).getString("openid");
				//获取用户信息
				QQToken token = mTencent.getQQToken();
		        UserInfo info = new UserInfo(getApplicationContext(), token);
		        // Builds the profile URL from the token's app id, access token and openid; TieTask
		        // sends it to the server as auth_url.
		        auth_url = "https://graph.qq.com/user/get_user_info?oauth_consumer_key="+token.getAppId()+"&access_toke"
						+ "n="+token.getAccessToken()+"&openid="+token.getOpenId()+"&format=json";
		        info.getUserInfo(new IUiListener() {
		            
		            @Override
					public void onComplete(Object response) {
		            	JSONObject json = (JSONObject) response;
		                try {
		                	nickName = json.getString("nickname");
		                	// Binds only if no earlier TieTask is still running.
		                	if(TaskUtils.checkIfFinished(task)){
		            			task = new TieTask(context).execute();
		            		}
		                } catch (JSONException e) {
		                	e.printStackTrace();
		                }
		            }

		            @Override
		            public void onError(UiError error) {
		            	thirdLoginComplete = true;
		            }

		            @Override
		            public void onCancel() {
		            	thirdLoginComplete = true;
		            }

		        });
			} catch (JSONException e) {
				// A response without openid ends the flow here, and openId is cleared so a later
				// TieTask would skip the server call.
				openId = null;
				thirdLoginComplete = true;
				return;
			}
			thirdLoginComplete = true;
			}

		@Override
		public void onError(UiError arg0) {
			thirdLoginComplete = true;
		}
    	
    }  
    
    private void loginQQ(){
        mTencent.login(this, "all", new BaseUiListener());
    }
    
    //weibo
    private WeiboAuthListener weiboAuthListener = new WeiboAuthListener() {

        // The bundle carries the Weibo uid and access_token. The profile lookup is a network call,
        // so it runs on a new thread, and the toasts and TieTask are posted back to the UI thread.
        public void onComplete(Bundle values) {
        	thirdLoginComplete = true;
        	if(null == values){
        		ToastUtils.show(context, R.string.toast_empower_failed);
            }
        	else{
        		openId = values.getString("uid");
                final String authToken = values.getString("access_token");
                // auth_url keeps the raw uid, although openId is replaced by a hash further down.
                auth_url = "https://api.weibo.com/2/users/show.json?uid="+openId+"&access_token="+authToken;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    	WeiboUserInfo weiboUserInfo = null;
                        try {
                            weiboUserInfo = NetInterface.getInstance().getWeiboUserInfo(openId, authToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (weiboUserInfo == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                	ToastUtils.show(context, R.string.toast_getmessage_failed);
                                }
                            });
                        } else {
                        	// For Weibo, the openId sent to the server is an MD5 hash of a fixed
                        	// prefix plus the uid, while QQ and WeChat send their openid
                        	// unchanged.
                        	openId = Md5EncodeUtil.getMD5Str("YOUR_OPENID_SALT"+openId);
                        	nickName = weiboUserInfo.screen_name;
	                        runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (TaskUtils.checkIfFinished(task)) {
										task = new TieTask(context).execute();
									}
								}
							});
                        }
                    }
                }).start();
        	}
        }

        public void onWeiboException(WeiboException arg0) {
            ToastUtils.show(context, R.string.toast_empower_failed);
            thirdLoginComplete = true;
        }

        public void onCancel() {
        	ToastUtils.show(context, R.string.toast_empower_cancel);
        	thirdLoginComplete = true;
        }
    };
	
	/**
	 * Binds the third-party account held in openId, thirdLogType, nickName and auth_url to the
	 * current user while a progress dialog shows. On a non-null User it broadcasts success,
	 * replaces the application's user, caches it as JSON in shared preferences and redraws the
	 * labels. It logs out of QQ whatever the result, including after Weibo and WeChat binds.
	 */
	private class TieTask extends ProgressTask<User> {
		protected TieTask(Context context) {
			super(context);
		    setProgressDialog(getResources().getString(R.string.text_dlg_binding_ing));
		}
		@Override
		protected User getData() throws Exception {
			// A null openId means authorization gave no id, so no request is made and
			// onLoadFinished receives null.
			if(openId == null){
				return null;
			}else{
				return NetInterface.getInstance().tieupThirdLogin(context, openId, thirdLogType, nickName, auth_url);
			}
		}

		@Override
		protected void onLoadFinished(User t) {
			if (t != null) {
				ToastUtils.show(context, R.string.toast_binding_succeed);
				BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.TIE_UP_SUCCESS");
				IShowDubbingApplication.getInstance().setUser(t);
				OtherUtils.switchObjectToJsonAndSaveToSharePrefs(context, "file_json_cache",
						"key_user", t);
				setView();
			}
			mTencent.logout(context);
		}
	}
	
	/**
	 * Each label uses its binding check as index 1 (bound) or 0 (not bound) into strBindInfo and
	 * color; for example, a bound QQ shows text_binded in c1.
	 */
	private void setView(){
		tvMobile.setText(strBindInfo[loginCtrl.isBindMobile()?1:0]);
        tvMobile.setTextColor(color[loginCtrl.isBindMobile()?1:0]);

        tvQQ.setText(strBindInfo[loginCtrl.isBindQQ()?1:0]);
        tvQQ.setTextColor(color[loginCtrl.isBindQQ()?1:0]);

        tvWeibo.setText(strBindInfo[loginCtrl.isBindWeiBo()?1:0]);
        tvWeibo.setTextColor(color[loginCtrl.isBindWeiBo()?1:0]);

        tvweichat.setText(strBindInfo[loginCtrl.isBindWeiXin()?1:0]);
        tvweichat.setTextColor(color[loginCtrl.isBindWeiXin()?1:0]);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Ignores broadcasts that lack a context, an intent or an action.
		if(context == null || intent == null) {
			return ;
		}
		String action = intent.getAction();
		if(action == null) {
			return ;
		}
		
		if(intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.GET_WECHAT_USER_INFO")){
			WeChatUserInfo info = (WeChatUserInfo) intent.getSerializableExtra("wechat_user_info");
			CLog.v("WeChatUserInfo", (info == null) + "");
			// Either WeChat broadcast ends the pending authorization, even when the user info is
			// missing.
			thirdLoginComplete = true;
			if(info != null){
				if(TaskUtils.checkIfFinished(task)){
					// Copies the WeChat identity into the shared fields. auth_url comes from the
					// static WXEntryActivity.auth_url, and that static is then cleared, so a later
					// broadcast reads null instead of reusing it.
					openId = info.openid; nickName = info.nickname; auth_url = WXEntryActivity.auth_url;
					WXEntryActivity.auth_url = null; 
					CLog.v("WeChatUserInfo", info.openid + ""); CLog.v("WeChatUserInfo", info.nickname + "");
					task = new TieTask(context).execute();
				}
			}
		}else if(intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.CANCEL_WECHAT_AUTHOR")){
			thirdLoginComplete = true;
		}
					
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Redraws on every resume, so bindings changed in BindDetailActivity or SignActivity show
		// when the user comes back.
		setView();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the WeChat receiver before the activity is torn down.
		BroadCastReceiverUtil.unRegisterBroadcastReceiver(context, broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onLeftButtonClick() {
		finish();
		
	}

	@Override
	public void onRightButtonClick() {
		
	}
}
