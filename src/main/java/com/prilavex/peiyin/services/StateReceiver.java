/*
 * Passes connectivity changes on to other modules as one in-app action,
 * ACTION_NETWORK_CONNECTION_CHANGE, sent through BroadCastReceiverUtil. When the network is
 * available the action is always sent; when it is lost, it is sent only while isTopApp reports the
 * given package in front. Both cases use the same action, so listeners must check the network
 * state themselves. Only CONNECTIVITY_CHANGE is handled, though the boot and unlock constants are
 * public.
 */
package com.prilavex.peiyin.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.SystemUtils;
import com.prilavex.peiyin.view.CLog;

/*
 * 本地状态监听的广播
 */
public class StateReceiver extends BroadcastReceiver {

	private static final String TAG = "StateReceiver";
	public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	public static final String USER_PRESENT = "android.intent.action.USER_PRESENT";
	private static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		CLog.d(TAG, "onReceive action:" + intent.getAction());

		if (intent.getAction().equals(CONNECTIVITY_CHANGE)) {

			handleNetworkChanage(context, intent);

		} 

	}

	/**
	 * 处理网络变化
	 */
	private void handleNetworkChanage(Context context, Intent intent) {
		// SystemUtils reports the current state; the intent's own extras are not read.
		boolean connected = SystemUtils.isNetworkAvailable(context);
		if (connected) {
			if (intent.getAction().equals(CONNECTIVITY_CHANGE)) {
				// 只做标记, 其余处理交由各模块的listener中处理
				Intent networkConnected = new Intent("com.prilavex.peiyin.services.ACTION_NETWORK_CONNECTION_CHANGE");
				BroadCastReceiverUtil.sendBroadcast(context, networkConnected);
				CLog.d(TAG, "网络状态改变, 当前网络可用");

			}
		} else {
			if(!connected){
				// 只做标记, 其余处理交由各模块的listener中处理
				if(SystemUtils.isTopApp("com.prilavex.moviepeiyin", context)){
					if (intent.getAction().equals(CONNECTIVITY_CHANGE)) {
						Intent networkConnected = new Intent("com.prilavex.peiyin.services.ACTION_NETWORK_CONNECTION_CHANGE");
						BroadCastReceiverUtil.sendBroadcast(context, networkConnected);
						CLog.d(TAG, "网络状态改变, 当前网络不可用");
					}
				}
				
				
			}
		}
	}

}
