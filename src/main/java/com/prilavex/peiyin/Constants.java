/*
 * Builds the app's storage paths once, when the class loads, all under a peiyin folder at the root
 * of external storage; each folder sits one level down, and the cover image sits in the image
 * folder, as in root/peiyin/image/cover.jpg.
 */
package com.prilavex.peiyin;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage.
 */
public class Constants {
    public static final String APP_CACHE_BASE_DIR = Environment.getExternalStorageDirectory()
            + File.separator + "peiyin";
    public static final String APP_COURSE_CACHE_DIR = APP_CACHE_BASE_DIR + File.separator + "course";
    public static final String APP_COURSE_DOWNLOAD_DIR = APP_CACHE_BASE_DIR + File.separator + "download";
    public static final String APP_DRAFTBOX_CACHE_DIR = APP_CACHE_BASE_DIR + File.separator + "draftBox";
    public static final String APP_DUB_ART_DIR = APP_CACHE_BASE_DIR + File.separator + "dubart";
    public static final String APP_IMAGE_CACHE_DIR = APP_CACHE_BASE_DIR + File.separator + "image";
    public static final String FILE_COVER_IMG_CACHE = APP_IMAGE_CACHE_DIR + File.separator + "cover.jpg";
}
