/*
 * Reads the app's channel name from manifest meta-data on the first call and keeps it in a static
 * field for the rest of the process.
 */
package com.prilavex.peiyin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号: 取manifest中meta-data "UMENG_CHANNEL"的值, 没有配置时为DEFAULT_CHANNEL
 */
public class ChannelUtil {
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "default";
    private static String mChannel;

    public static String getChannel(Context context) {
        // After the first call the cached value is returned, so later calls ignore the context and
        // never reread the manifest.
        if (mChannel != null) {
            return mChannel;
        }
        String channel = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get(CHANNEL_KEY);
                if (value != null) {
                    // toString covers a meta-data value stored as a number as well as one stored
                    // as text.
                    channel = value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing bundle, a missing key, a lookup failure or an empty value all resolve to
        // "default".
        mChannel = (channel == null || channel.isEmpty()) ? DEFAULT_CHANNEL : channel;
        return mChannel;
    }
}
