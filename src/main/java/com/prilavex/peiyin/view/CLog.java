package com.prilavex.peiyin.view;

import android.util.Log;

import com.prilavex.peiyin.BuildConfig;

/**
 * The app's log: forwards to android.util.Log, silenced outside debug builds except for errors.
 */
public class CLog {

    public static void v(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Logs a long response in pieces, since logcat cuts a line at about 4000 characters.
     */
    public static void jsonLog(String tag, String json) {
        if (!BuildConfig.DEBUG || json == null) {
            return;
        }
        for (int i = 0; i < json.length(); i += 3000) {
            Log.d(tag, json.substring(i, Math.min(json.length(), i + 3000)));
        }
    }
}
