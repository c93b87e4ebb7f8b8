package com.welvonor.publicutils;

import android.os.Environment;

/**
 * State of the external storage card.
 */
public class SDCardUtils {

	/**
	 * True when external storage is mounted for reading and writing.
	 */
	public static boolean isSDCardUsable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
