/*
 * Shows a short toast from either a text or a string resource id, making a new Toast with the
 * given Context on each call.
 */
package com.welvonor.publicutils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * 短时间显示一段文字
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时间显示一个字符串资源
     */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
