/*
 * Stand-in for the JusTalk Cloud call SDK's log helper: writes to the Android log.
 */
package com.justalk.cloud.lemon;

import android.util.Log;

public class MtcUtil {
    public static void Mtc_AnyLogInfoStr(String tag, String info) {
        Log.i(tag, info);
    }
}
