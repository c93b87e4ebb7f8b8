/*
 * Builds folder and file paths under external storage; each one is null when AppUtils reports no
 * SD card. Only getMsgPicPath creates its folder on disk, and the other paths are plain strings.
 */
package com.prilavex.peiyin.justalk.utils;

import android.os.Environment;

import com.prilavex.peiyin.util.AppUtils;

import java.io.File;

public class FilePathHelper {
	public static String getRootPath() {
		String path = null;
		if (AppUtils.isSDCardAvailable()) {
			path = Environment.getExternalStorageDirectory()
					+ "/ishowdubing_justalk";
		}
		return path;
	}

	/**
	 * Each getter calls getRootPath twice, so the storage check runs again when the path is built.
	 */
	public static String getCrashPath() {
		return getRootPath() == null ? null : getRootPath() + "/crash";
	}

	public static String getImagePath() {
		return getRootPath() == null ? null : getRootPath() + "/image";
	}

	public static String getMsgPicPath() {
		String path;
		if (getRootPath() == null) {
			path = null;
		} else {
			File f = new File(getRootPath() + "/msg/pic");
			// mkdirs also creates missing parent folders; its result is not checked, so the path
			// is returned either way.
			if (!f.exists()) {
				f.mkdirs();
			}
			path = getRootPath() + "/msg/pic";
		}
		return path;
	}

	public static String getPhotoPath() {
		return getRootPath() == null ? null : getRootPath() + "/photo";
	}

	public static String getVideoPath() {
		return getRootPath() == null ? null : getRootPath() + "/video";
	}

	/**
	 * Unlike the other getters, this one points at a single file inside the image folder, not at a
	 * folder.
	 */
	public static String getAdvertiseImagePath() {
		return getRootPath() == null ? null : getRootPath()
				+ "/image/advertise.png";
	}
}
