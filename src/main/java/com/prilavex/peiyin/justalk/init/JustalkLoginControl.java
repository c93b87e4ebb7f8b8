/*
 * Drives login, logout and authorization for the MtcApi client and reports the outcomes through
 * the two listener interfaces. login and logout only start requests; their results arrive as local
 * broadcasts, so registerReceivers must run first. When the client asks for authorization, the
 * receiver takes a nonce from the broadcast. getAuthSign then fetches a signed code from the app's
 * server, using that nonce and getJustalkId, and passes the code to MtcUe.
 */
package com.prilavex.peiyin.justalk.init;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.callTeacher.aboutJusttalk.GetJustTalkSignTask;
import com.prilavex.peiyin.callTeacher.aboutJusttalk.JustTalkSignBean;
import com.prilavex.peiyin.justalk.utils.JustTalkIdCreater;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.CLog;
import com.justalk.cloud.lemon.MtcApi;
import com.justalk.cloud.lemon.MtcUe;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JustalkLoginControl  {
	private static final String TAG = "JustalkLoginControl";
	
	private ILoginJustalkListener mLoginListener;
	private ILogoutJustalkListener mLogoutListener;
	private Context mContext;

	
	/**
	 * CODE_ values go to onLogoutJustalkEnd and ERR_CODE_ values to onLoginJustalkFail. Codes 3
	 * and 4 mark failures found before any broadcast arrives.
	 */
	public static final int CODE_BE_OFFLINE = 1;
	public static final int CODE_LOGOUT_SUCCESS = 2;
	public static final int ERR_CODE_LOGIN_BACK_FAIL = 3;
	public static final int ERR_CODE_LOGIN_ACCOUNT_ERROR = 4;

	public JustalkLoginControl(Context context, ILoginJustalkListener loginListener, ILogoutJustalkListener logoutListener) {
		mLoginListener = loginListener;
        mLogoutListener = logoutListener;
        mContext = context;
    }
	
	/**
     * 登录
     */
    public void login(String id){
    	reLogin(id);
    }
    
    /**
     * Holds the nonce from the latest authorization request broadcast and is passed to
     * getAuthSign.
     */
    private String mNonce;
    
    /**
     * A null or empty id fails at once with code 4, without calling MtcApi. Otherwise login is
     * requested with the server address and a password. A return value other than 0 or 1 fails at
     * once with code 3. When the request is accepted, the outcome comes from
     * MtcLoginOkNotification or MtcLoginDidFailNotification.
     */
    public void reLogin(String id){
    	 if(TextUtils.isEmpty(id)){
    		 if(mLoginListener != null)
        	mLoginListener.onLoginJustalkFail(ERR_CODE_LOGIN_ACCOUNT_ERROR);
    		 return;
    	 }
		JSONObject obj = new JSONObject();
		try {
			// 话机接入指定服务器
			obj.put("key_server_address", "sudp:ae.justalkcloud.com:9851");
			// 用当前时间作为密码
			obj.put("key_password", System.currentTimeMillis());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		//登录
		int ret2 = MtcApi.login(id, obj);
		CLog.d(TAG, "reLogin,MtcApi.login:"+ret2);
		if(ret2 ==0 || ret2 == 1){
			//返回值 0 与 1 只表示 login 接口请求成功，不表示话机已登录成功，
			//登录结果由广播通知
			CLog.d(TAG, "reLogin,waitting..");
			
		}else{
			if(mLoginListener != null)
			mLoginListener.onLoginJustalkFail(ERR_CODE_LOGIN_BACK_FAIL);
		}
    }

	
    /**
     * 注销
     */
    public void logout(){
    	// Only a return of 0 waits for MtcDidLogoutNotification, which reports code 2. Any other
    	// return is reported at once with code 0.
    	int ret = MtcApi.logout();
    	CLog.d(TAG, "logout,ret:"+ret);
    	if(ret == 0){
    		CLog.d(TAG, "logout,waitting..");
    	}else {
    		if(mLogoutListener != null)
        	mLogoutListener.onLogoutJustalkEnd(0);
		}
    }
    
    private void loginOk(){
    	CLog.d(TAG, "loginOk..");
    	if(mLoginListener != null){
    	mLoginListener.onLoginJustalkSuccess();
    	}
    }
    
    private void loginFailed(int errorCode){
    	CLog.d(TAG, "loginFailed..");
    	if(mLoginListener != null){
        	mLoginListener.onLoginJustalkFail(errorCode);
        	}
    }
    
	private void logoutEnd(int code) {
		if(mLogoutListener != null)
		mLogoutListener.onLogoutJustalkEnd(code);
	}
	
	
	private BroadcastReceiver mReceiver;
	
	/**
	 * Creates one receiver and registers it under eight separate action filters. mReceiver keeps
	 * it so that unregisterReceivers can remove it.
	 */
	public void registerReceivers(){
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				CLog.d(TAG, "onReceive..");
				if(intent != null){
					if ("MtcLoginOkNotification".equals(intent.getAction())) {
						CLog.d(TAG, "MtcLoginOkNotification..");
						
						loginOk();
						
					}else if ("MtcLoginDidFailNotification".equals(intent.getAction())) {
						CLog.d(TAG, "MtcLoginDidFailNotification..");
						// The failure broadcast's contents are not read, so 0 is passed, which
						// differs from codes 3 and 4 raised in reLogin.
						loginFailed(0);
						
					}else  if("MtcDidLogoutNotification"
							.equals(intent.getAction())) {
						CLog.d(TAG, "MtcDidLogoutNotification..");
						//退出登录
						logoutEnd(CODE_LOGOUT_SUCCESS);
					} else if ("MtcLogoutedNotification"
							.equals(intent.getAction())) {
						CLog.d(TAG, "MtcLogoutedNotification..");
						//被踢下线
						logoutEnd(CODE_BE_OFFLINE);
					} else if ("MtcLoginPasswordNotification"
							.equals(intent.getAction())) {
						// This broadcast is only logged; no action is taken.
						CLog.d(TAG, "MtcLoginPasswordNotification..");
						
					} else if ("MtcUeAuthorizationRequireNotification"
							.equals(intent.getAction())) {
						CLog.d(TAG, "MtcUeAuthorizationRequireNotification..");
						try {
								// extra_info is parsed as JSON and cast to JSONObject. A value
								// that is not an object, or a missing key, lands in the catch.
								String str = intent.getStringExtra("extra_info");
								JSONTokener jsonParser = new JSONTokener(str);
								JSONObject portObj = (JSONObject)jsonParser.nextValue();
								String id = portObj.getString("MtcUeUriKey");
					            CLog.d(TAG, "MtcUeAuthorizationRequireNotification,id:"+id);
					            //取得鉴权用的 nonce
					            mNonce = portObj.getString("MtcUeAuthNonceKey");
					            CLog.d(TAG, "MtcUeAuthorizationRequireNotification,nonce:"+mNonce);
								
							} catch (Exception e) {
								e.printStackTrace();
								CLog.d(TAG, "MtcUeAuthorizationRequireNotification,Exception..");
							}
						// This runs even when parsing failed, so the sign request then uses
						// whatever mNonce already held, possibly null.
						getAuthSign(mNonce);
						
					} else if ("MtcUeAuthorizationExpiredNotification"
							.equals(intent.getAction())) {
						CLog.d(TAG, "MtcUeAuthorizationExpiredNotification..");
						// 當前的鑒權 code 已過期
						MtcUe.Mtc_UeRefreshAuth();
						
					} else if ("MtcUeAuthorizationRefreshDidFailNotification"
							.equals(intent.getAction())) {
						CLog.d(TAG, "MtcUeAuthorizationRefreshDidFailNotification..");
						// 刷新失败，需重新获取
						MtcUe.Mtc_UeRefreshAuth();

					} 
				}
			}
		};
		
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
		manager.registerReceiver(mReceiver,
		        new IntentFilter("MtcLoginOkNotification")
		        );
		
		manager.registerReceiver(mReceiver,
		        new IntentFilter("MtcLoginDidFailNotification")
		        );
		
		manager.registerReceiver(mReceiver,
		        new IntentFilter("MtcDidLogoutNotification")
		        );
		manager.registerReceiver(mReceiver,
		        new IntentFilter("MtcLogoutedNotification")
		        );
		manager.registerReceiver(mReceiver,
		        new IntentFilter("MtcLoginPasswordNotification")
		        );
		manager.registerReceiver(mReceiver,
		        new IntentFilter("MtcUeAuthorizationRequireNotification")
		        );
		manager.registerReceiver(mReceiver,
		        new IntentFilter("MtcUeAuthorizationExpiredNotification")
		        );
		manager.registerReceiver(mReceiver,
		        new IntentFilter("MtcUeAuthorizationRefreshDidFailNotification")
		        );
	}
	
	/**
	 * The task runs asynchronously through execute. Its listener treats anything other than a
	 * JustTalkSignBean, including null, as failure.
	 */
	private void getAuthSign(String nonce){
		CLog.d(TAG, "getAuthSign, nonce.."+nonce);
		//向服务器获取鉴权签名
        new GetJustTalkSignTask(mContext, nonce, getJustalkId(), new OnLoadFinishListener() {
			
			@Override
			public void OnLoadFinished(String taskIdentifier, Object object) {
				if(object != null && object instanceof JustTalkSignBean){
					JustTalkSignBean txSign = (JustTalkSignBean)object;
					CLog.d(TAG, "getAuthSign,onSuccess..txSign:"+txSign);
					String code = "";
					if(txSign != null){
						code = txSign.justalk_tls;
					}
					//将服务器返回的 code 传入话机，鉴权过程正式开始
					int ret = MtcUe.Mtc_UePromptAuthCode(code);
					CLog.d(TAG, "getAuthSign,onSuccess..Mtc_UePromptAuthCode:"+ret);
				}else {
					
					CLog.d(TAG, "GetJustTalkSignTask, Fail..txSign:");
					//获取失败时传入空 code
					int ret = MtcUe.Mtc_UePromptAuthCode("");
					CLog.d(TAG, "GetJustTalkSignTask, Fail.. ret:"+ret);
				}
			}
        }).execute();
	}
	

	/**
	 * Does nothing after the first call because mReceiver is cleared. unregisterReceiver removes
	 * the receiver from all eight filters at once.
	 */
	public void unregisterReceivers() {
		if(mReceiver != null){
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
			manager.unregisterReceiver(mReceiver);//取消注册
			mReceiver = null;
		}
		
	}
	
	 /**
	  * Builds the account id from the application's uid and ucid. This id is sent with the nonce
	  * when the signature is requested.
	  */
	 public String getJustalkId() {
	        int uid = IShowDubbingApplication.getInstance().getUid();
	        int ucid = IShowDubbingApplication.getInstance().getUcid();
	        String justalkid = JustTalkIdCreater.getPYJustakId(uid, ucid);
	        CLog.d(TAG, "getJustalkId justalkid:"+justalkid);
	        return justalkid;
	    }

}
