package com.dorsaria.mediasdk;

import android.util.Log;

/**
 * 媒体库入口: loads the native codec library (libmediasdk) that AudioCodec's native methods live in.
 */
public class MediaSDK {
	private static final String TAG = "MediaSDK";
	private static boolean mLoaded = false;

	public static void init() {
		if (mLoaded) {
			return;
		}
		try {
			System.loadLibrary("mediasdk");
			mLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "init loadLibrary mediasdk fail: " + e);
		}
	}

	/**
	 * 设置打印级别
	 * @param level		0 quiet, 1 errors, 2 warnings, 3 info, 4 debug
	 * @param logFile	file the messages are appended to, null for stderr
	 */
	public static void setPrint(int level, String logFile) {
		if (mLoaded) {
			nativeSetPrint(level, logFile);
		}
	}

	private static native void nativeSetPrint(int level, String logFile);
}
