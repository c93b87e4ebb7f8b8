/*
 * Handles VIEW intents whose scheme is "englishtalk" in any case. WebNativeModule turns the data
 * string into an in-app Intent; if that succeeds, MainActivity is started, the target is started
 * 200 ms later and the static isJump is set. Every other case only logs, and the activity finishes
 * in all paths.
 */
package com.prilavex.peiyin.dubHome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.space.webview.WebNativeModule;
import com.prilavex.peiyin.view.CLog;

public class JumpActivity extends BaseActivity {
	private final static String TAG = "JumpActivity";

	/**
	 * Static, so the flag remains after this short-lived activity finishes.
	 */
	public static boolean isJump = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent startIntent = getIntent();
		String dataStr = null;

		if (!Intent.ACTION_VIEW.equalsIgnoreCase(startIntent.getAction())) {
			CLog.d(TAG, "handleWebAction getAction:"
					+ startIntent.getAction());
		} else {
			String appName = startIntent.getScheme();

			if (appName == null) {
				CLog.d(TAG, "handleWebAction appName == null");

			} else if (appName.isEmpty()) {
				CLog.d(TAG, "handleWebAction appName.isEmpty()");
			} else if (!appName.equalsIgnoreCase("englishtalk")) {
				CLog.d(TAG, "handleWebAction 不是跳转英语趣配音的请求");

			} else {
				dataStr = startIntent.getDataString();
				if (dataStr != null && !dataStr.isEmpty()) {
					CLog.d(TAG, "handleWebAction dataStr:" + dataStr);

					WebNativeModule nativeModule = new WebNativeModule();
					final Intent intent = nativeModule.getActionIntent(this,
							dataStr);
					if (intent == null) {
						CLog.d(TAG, "handleWebAction intent == null");

					} else {
						Intent it = new Intent(this, MainActivity.class);
						this.startActivity(it);
						// The target launch is posted 200 ms later so it starts after
						// MainActivity. It runs on a Handler created on this thread, even though
						// the activity has already finished.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								startActivity(intent);
							}
						}, 200);
						isJump = true;
						finish();
					}
				} else {
					CLog.d(TAG,
							"handleWebAction dataStr == null || dataStr.isEmpty()");
				}
			}
		}
		// Reached on every path, including the ones that only logged, so this activity never stays
		// on screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
