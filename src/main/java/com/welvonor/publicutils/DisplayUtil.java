package com.welvonor.publicutils;

import android.content.Context;

/**
 * Display measures in pixels.
 */
public class DisplayUtil {

	/**
	 * Height of the system status bar, or 0 when the system does not name one.
	 */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
