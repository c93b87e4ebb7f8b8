package com.welvonor.publicutils.log;

import android.util.Log;

import com.welvonor.publicutils.log.helper.LogSettings;

/**
 * Debug log that writes only while LogSettings.DEBUG is on.
 */
public class AppLog {

	public static void d(String tag, String msg) {
		if (LogSettings.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
