/*
 * Starts and stops the calling stack. init first brings up the audio and video media engines, then
 * the MtcApi client with an app key from string resources, then MtcCallDelegate, and finally logs
 * each library's version. terminate destroys MtcApi first and then the two media engines.
 */
package com.prilavex.peiyin.justalk.init;

import android.content.Context;

import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.justalk.mtc.MtcCallDelegate;
import com.justalk.cloud.lemon.MtcApi;
import com.justalk.cloud.lemon.MtcUtil;
import com.justalk.cloud.lemon.MtcVer;
import com.justalk.cloud.zmf.Zmf;
import com.justalk.cloud.zmf.ZmfAudio;
import com.justalk.cloud.zmf.ZmfVideo;

public class JustalkInitHelper {
	private static final String TAG = "JustalkInitHelper";
	public static void init(Context application){
		CLog.d(TAG, "init1");
		ZmfAudio.initialize(application);
		ZmfVideo.initialize(application);
		CLog.d(TAG, "init2");
		MtcApi.init(application,
				application.getString(R.string.JusTalkCloud_AppKey));
		CLog.d(TAG, "init3");
		MtcCallDelegate.init(application);
		CLog.d(TAG, "init4");
		// The version strings are only written to the library's own log; nothing else reads them.
		String avatarVer =MtcVer.Mtc_GetAvatarVersion();
		String lemonVer =MtcVer.Mtc_GetLemonVersion();
		String melonVer =MtcVer.Mtc_GetMelonVersion();
		String mtcVer =MtcVer.Mtc_GetVersion();
		String zmfVer =Zmf.getVersion();
    	MtcUtil.Mtc_AnyLogInfoStr(TAG, "avatarVer" + avatarVer);
    	MtcUtil.Mtc_AnyLogInfoStr(TAG, "lemonVer" + lemonVer);
    	MtcUtil.Mtc_AnyLogInfoStr(TAG, "melonVer" + melonVer);
    	MtcUtil.Mtc_AnyLogInfoStr(TAG, "mtcVer" + mtcVer);
    	MtcUtil.Mtc_AnyLogInfoStr(TAG, "zmfVer" + zmfVer);
	}
	
	public static void terminate(Context application){
		MtcApi.destroy();
		ZmfAudio.terminate();
		ZmfVideo.terminate();
	}
}
