/*
 * Stores chat settings and login data in a private SharedPreferences file opened through the
 * application instance. getInstance lazily creates one shared object that holds the
 * SharedPreferences handle. Each setter opens an editor, writes one key and commits it, and each
 * getter reads that key back with a fixed default. Two static helpers split the stored
 * do-not-disturb times, written as hour, colon and minute, into integers.
 */
package com.prilavex.peiyin.justalk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.view.CLog;

public class Prefs {
	public static final String PREFERENCE_FILE_STRING = "funchat_config";
	public static final String BOOLEAN_SHOW_FLOAT_PERMISION = "float_permision";

	public static final String UID = "uid";
	public static final String ACCEESS_TOKEN = "access_token";
	public static final String IMG_URL_PRE = "imgUrlPre";
	public static final String NO_DISTURB_BEGIN_TIME = "noDisturbBeginTime";
	public static final String NO_DISTURB_END_TIME = "noDisturbEndTime";
	public static final String IS_NO_DISTURB_MODE_OPEN = "isNoDisturbModeOpen";
	public static final String IS_MSG_VOICE_OPEN = "isVoiceOpen";
	public static final String IS_MSG_SHOCK_OPEN = "isShockOpen";

	private static final String TAG = "Prefs";
	private static Prefs singleton = null;
	private SharedPreferences preference;
	private Context mContext = null;

	/**
	 * Creates the shared instance on the first call. The constructor reads preferences through
	 * IShowDubbingApplication.getInstance(), so the application object must exist before this
	 * runs.
	 */
	public static Prefs getInstance() {
		if (singleton == null) {
			singleton = new Prefs();
		}
		return singleton;
	}

	public Prefs() {
		mContext = IShowDubbingApplication.getInstance();
		preference = mContext.getSharedPreferences(PREFERENCE_FILE_STRING,
				Context.MODE_PRIVATE);
	}

	public boolean isShowFloatPermision() {
		// Defaults to true, so the float-permission prompt counts as showable until
		// setShowFloatPermision(false) has been stored.
		boolean hadShow = preference.getBoolean(BOOLEAN_SHOW_FLOAT_PERMISION,
				true);
		return hadShow;
	}

	/**
	 * 设置悬浮窗权限提示是否展示
	 * 
	 * @param hadShow
	 */
	public void setShowFloatPermision(boolean hadShow) {
		SharedPreferences.Editor e = preference.edit();
		e.putBoolean(BOOLEAN_SHOW_FLOAT_PERMISION, hadShow);
		// commit writes synchronously on the calling thread and returns whether it succeeded. That
		// result is discarded here and in every other setter.
		e.commit();
	}

	public void saveUID(int uid) {
		SharedPreferences.Editor e = preference.edit();
		e.putInt(UID, uid);
		e.commit();
	}

	public int getUCID() {
		// Reads the same "uid" key that saveUID writes, and returns 0 when nothing has been saved.
		int uid = preference.getInt(UID, 0);
		return uid;
	}

	public void setImgUrlPreStr(String imgUrlPreStr) {
		CLog.d(TAG, "setImgUrlPreStr,imgUrlPreStr:" + imgUrlPreStr);
		SharedPreferences.Editor e = preference.edit();
		e.putString(IMG_URL_PRE, imgUrlPreStr);
		e.commit();
	}

	public String getImgUrlPreStr() {
		String reflashTime = preference.getString(IMG_URL_PRE, null);
		return reflashTime;
	}

	/**
	 * 返回如22:00
	 * 
	 * @return
	 */
	public String getNoDistrubBeginTime() {
		// Returns null when no time has been set; getHour and getMinute turn that null into 0.
		String date = preference.getString(NO_DISTURB_BEGIN_TIME, null);
		return date;
	}

	/**
	 * 设置免打扰开始时间
	 * 
	 * @param noDisturbBeginTime
	 */
	public void setNoDisturbBeginTime(String noDisturbBeginTime) {
		SharedPreferences.Editor e = preference.edit();
		e.putString(NO_DISTURB_BEGIN_TIME, noDisturbBeginTime);
		e.commit();
	}

	/**
	 * 返回如9:00
	 * 
	 * @return
	 */
	public String getNoDistrubEndTime() {
		String date = preference.getString(NO_DISTURB_END_TIME, null);
		return date;
	}

	/**
	 * 设置免打扰结束时间
	 * 
	 * @param noDisturbEndTime
	 */
	public void setNoDisturbEndTime(String noDisturbEndTime) {
		SharedPreferences.Editor e = preference.edit();
		e.putString(NO_DISTURB_END_TIME, noDisturbEndTime);
		e.commit();
	}

	/**
	 * 返回小时
	 * 
	 * @return
	 */
	public static int getHour(String hourMinuteStr) {
		int hour = 0;
		if (hourMinuteStr != null && hourMinuteStr.length() > 0
				&& hourMinuteStr.contains(":")) {
			String[] arr = hourMinuteStr.split(":");
			if (arr != null && arr.length > 1) {
				try {
					hour = Integer.parseInt(arr[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return hour;
	}

	/**
	 * 返回分钟
	 * 
	 * @return
	 */
	public static int getMinute(String hourMinuteStr) {
		int minute = 0;
		if (hourMinuteStr != null && hourMinuteStr.length() > 0
				&& hourMinuteStr.contains(":")) {
			String[] arr = hourMinuteStr.split(":");
			if (arr != null && arr.length > 1) {
				try {
					minute = Integer.parseInt(arr[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return minute;
	}

	/**
	 * 是否开启免打扰模式
	 * 
	 * @return
	 */
	public boolean isNoDisturbModeOpen() {
		// Defaults to false, so do-not-disturb stays off until true is saved; the vibration and
		// sound flags below share that default.
		boolean isMsgNoDisturbOpen = preference.getBoolean(
				IS_NO_DISTURB_MODE_OPEN, false);
		return isMsgNoDisturbOpen;
	}

	public void saveNoDisturbModeOpen(boolean isNoDisturbModeOpen) {
		SharedPreferences.Editor e = preference.edit();
		e.putBoolean(IS_NO_DISTURB_MODE_OPEN, isNoDisturbModeOpen);
		e.commit();
	}

	public boolean isMsgShockOpen() {
		boolean isMsgShockOpen = preference.getBoolean(IS_MSG_SHOCK_OPEN,
				false);
		return isMsgShockOpen;
	}

	public void saveMsgShockOpen(boolean isMsgShockOpen) {
		SharedPreferences.Editor e = preference.edit();
		e.putBoolean(IS_MSG_SHOCK_OPEN, isMsgShockOpen);
		e.commit();
	}

	public boolean isMsgVoiceOpen() {
		boolean isMsgVoiceOpen = preference.getBoolean(IS_MSG_VOICE_OPEN, false);
		return isMsgVoiceOpen;
	}

	public void saveMsgVoiceOpen(boolean isVoiceOpen) {
		SharedPreferences.Editor e = preference.edit();
		e.putBoolean(IS_MSG_VOICE_OPEN, isVoiceOpen);
		e.commit();
	}

	public void saveAccessToken(String access_token) {
		SharedPreferences.Editor e = preference.edit();
		e.putString(ACCEESS_TOKEN, access_token);
		e.commit();
	}

	public String getAccessToken() {
		// Defaults to an empty string rather than null, unlike the other string getters, so
		// callers can test it with isEmpty.
		return preference.getString(ACCEESS_TOKEN, "");
	}
}
