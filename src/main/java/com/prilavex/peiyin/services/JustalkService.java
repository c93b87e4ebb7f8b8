/*
 * Keeps a login through JustalkLoginControl alive while the service runs, and registers
 * ChatControl to fetch messages. onStartCommand sets needLogin and logs in, logging out first when
 * the start reason asks for a relogin. A success clears needLogin; a failure starts a thread that
 * retries after 15 seconds while needLogin is still set. In-process broadcasts for a network
 * reconnect or a forced relogin call reLogin only while needLogin holds. onDestroy clears
 * needLogin before logging out, so waiting retries and the logout callback do not log in again.
 */
package com.prilavex.peiyin.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.justalk.chat.ChatControl;
import com.prilavex.peiyin.justalk.init.ILoginJustalkListener;
import com.prilavex.peiyin.justalk.init.ILogoutJustalkListener;
import com.prilavex.peiyin.justalk.init.JustalkLoginControl;
import com.prilavex.peiyin.view.CLog;

public class JustalkService extends Service implements ILoginJustalkListener, ILogoutJustalkListener {
    private static final String TAG = "JustalkService";
    
    /**
     * Callers put this extra in the start intent; START_REASON_RELOGIN_JUSTALK makes
     * onStartCommand log out before logging in.
     */
    public static final String KEY_START_REASON = "startReason";
    public static final int START_REASON_NORMAL = 1;
    public static final int START_REASON_RELOGIN_JUSTALK = 2;
    
    public static final String ACTION_TX_LOGIN_SUCCESS = "action_tx_has_login";
    
    /**
     * Wait in milliseconds between a failed login and its retry.
     */
    private static final long RE_LOGIN_JUSTALK_PERIOD = 15000L;
    
    private JustalkLoginControl mJustalkLoginControl;
    private int startReason = START_REASON_NORMAL;
    private BroadcastReceiver mBroadcastReceiver;
    
	private boolean needLogin;//是否要登录，onDestroy后则不需要再登录
	@Override
    public void onCreate() {
	    CLog.d(TAG, "onCreate..");
	    // The service serves as the context and as both the login and logout listener.
	    mJustalkLoginControl = new JustalkLoginControl(this, this, this);
	    mJustalkLoginControl.registerReceivers();
	    mBroadcastReceiver = new BroadcastReceiver() {
			          
			@Override    
			public void onReceive(Context context, Intent intent) {    
			    if(intent!=null){   
			        if(intent.getAction()=="com.prilavex.peiyin.action.network_connected"){//网络重新连上
			            if(needLogin){
			        	    mJustalkLoginControl.reLogin(mJustalkLoginControl.getJustalkId());
			            }
			        }else if(intent.getAction()=="com.prilavex.peiyin.action.loginJustalk"){//广播,重新登录justalk
			        	 CLog.d(TAG, "onReceive ACTION_FORCE_LOGIN_JUSTALK..");
			        	 if(needLogin){
			        		 mJustalkLoginControl.reLogin(mJustalkLoginControl.getJustalkId());
			        	 }
			        }
			    }
			 }    
	    };
	    // Through LocalBroadcastManager only broadcasts sent inside this process reach the
	    // receiver; both actions share one receiver.
	    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
	    localBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("com.prilavex.peiyin.action.network_connected"));
	    localBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter("com.prilavex.peiyin.action.loginJustalk"));
	    ChatControl.getInstance().registerReceivers(this);
	    ChatControl.getInstance().requestMsgs(this);
	    super.onCreate();
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CLog.d(TAG, "onStartCommand..");
		if (intent!=null) {
			// A start without the extra counts as a normal start.
			startReason= intent.getIntExtra(KEY_START_REASON, START_REASON_NORMAL);
			CLog.d(TAG, "onStartCommand.."+"startReason:"+startReason);
			if(startReason==START_REASON_RELOGIN_JUSTALK){
				CLog.d(TAG, "onStartCommand.."+"mJustalkLoginControl logout..:"+startReason);
				mJustalkLoginControl.logout();
			}
		} 
		// needLogin is set before the login call so that a failure callback will schedule a retry.
		needLogin = true;
		CLog.d(TAG, "onStartCommand.."+"mJustalkLoginControl login..:"+startReason+" id:"+mJustalkLoginControl.getJustalkId());
		mJustalkLoginControl.login(mJustalkLoginControl.getJustalkId());
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	@Override
	public void onDestroy() {
		CLog.e(TAG, "onDestroy..");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		if(mJustalkLoginControl!=null){
			// Cleared before logout so the logout callback and any retry thread sleeping in
			// onLoginJustalkFail skip their login.
			needLogin = false;
			mJustalkLoginControl.logout();
			CLog.e(TAG, "onDestroy,logout..");
			mJustalkLoginControl.unregisterReceivers();
		}
	    ChatControl.getInstance().unregisterReceivers(this);
	    super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onLoginJustalkSuccess() {
		// Clearing the flag stops reconnect broadcasts and pending retry threads from logging in
		// again; messages are requested again now that the login is done.
		needLogin = false;
		CLog.d(TAG, "onLoginJustalkSuccess..");
		ChatControl.getInstance().requestMsgs(this);
	}

	@Override
	public void onLoginJustalkFail(int errorCode) {
		CLog.d(TAG, "onLoginJustalkFail.."+"errorCode:"+errorCode);
		 // needLogin is checked both before and after the 15-second sleep, so a success or
		 // onDestroy during the wait cancels the retry. Each failure starts its own thread.
		 new Thread(){
			@Override
			public void run() {
				if(needLogin){
					try {
						Thread.sleep(RE_LOGIN_JUSTALK_PERIOD);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(needLogin){
						CLog.d(TAG, "reLogin..");
						mJustalkLoginControl.reLogin(mJustalkLoginControl.getJustalkId());
					}
				}
			}
		}.start();
	}



	@Override
	public void onLogoutJustalkEnd(int code) {
		CLog.d("JustalkService", "onLogoutJustalkEnd..");
		if(code == 1){//被挤下线
			CLog.d("JustalkService", "onLogoutJustalkEnd,CODE_BE_OFFLINE..");
			// A forced-offline logout does not log in again; it only tells MainActivity through
			// the application context.
			BroadCastReceiverUtil.sendBroadcast(IShowDubbingApplication.getInstance().getContext(), MainActivity.ACTION_ACCOUNT_OTHER_DEVICE_LOGIN);
		}else{
			// Other logout results log in again only for a relogin start while needLogin holds,
			// which completes the logout-then-login begun in onStartCommand.
			if(needLogin){
				//startReason为START_REASON_RELOGIN_JUSTALK时才需要退出登录后再登录
				if(startReason==START_REASON_RELOGIN_JUSTALK){
					CLog.d("JustalkService", "onLogoutJustalkEnd.."+"mJustalkLoginControl login..:"+startReason);
				    mJustalkLoginControl.login(mJustalkLoginControl.getJustalkId());
				}
			}
		}
	    
	}
}
