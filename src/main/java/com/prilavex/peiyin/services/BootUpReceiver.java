/*
 * Starts MessageService after device boot, after a screen unlock, or when the
 * MessageService_Destroy broadcast arrives, so that service comes back up. All three actions take
 * the same path, which starts the service only if SystemUtils reports that it is not already
 * running.
 */
package com.prilavex.peiyin.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvonor.publicutils.SystemUtils;
import com.prilavex.peiyin.services.message.MessageService;
import com.prilavex.peiyin.view.CLog;

public class BootUpReceiver extends BroadcastReceiver {
	
	private final static String TAG = "BootUpReceiver";
	private final static String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	private final static String USER_PRESENT = "android.intent.action.USER_PRESENT";
	private final static String MessageService_Destroy = "com.prilavex.peiyin.services.message.MessageService_Destroy";
	
	/**
	 * isServiceRunning is given this string, so it must equal MessageService's full class name for
	 * the check to see the service.
	 */
	private String MessageServicePag = "com.prilavex.peiyin.services.message.MessageService";
	
	@Override
	public void onReceive(Context context, Intent intent) {

		CLog.d(TAG, "onReceive action:" + intent.getAction());

		// Any other action is logged and ignored.
		if (intent.getAction().equals(BOOT_COMPLETED)) {
			// 开机启动启动服务
			handleBootComplete(context, intent);
		} else if (intent.getAction().equals(USER_PRESENT)) {
			// 解锁屏幕时启动服务
			handleBootComplete(context, intent);
		} else if (intent.getAction().equals(MessageService_Destroy)) {
			// 再次启动message service
			handleBootComplete(context, intent);
		}

	}
	
	/**
	 * 若MessageService未运行则启动它
	 */
	private void handleBootComplete(Context context, Intent intent) {
		CLog.d(TAG, "handleBootComplete start MessageService");
		// Skipping a running service avoids sending it another onStartCommand.
		if(!SystemUtils.isServiceRunning(context, MessageServicePag)){
			Intent service = new Intent(context, MessageService.class);
			context.startService(service);
		}
		
	}

}
