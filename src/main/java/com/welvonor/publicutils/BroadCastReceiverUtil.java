/*
 * Wraps receiver registration and sending for broadcasts kept inside this app.
 * registerBroadcastReceiver builds one receiver for all the given actions and forwards each
 * broadcast to a callback. The caller owns that receiver until it passes it to
 * unRegisterBroadcastReceiver with the same context. Every sendBroadcast overload ends in the
 * Intent version, which limits delivery to this app's package.
 */
package com.welvonor.publicutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.io.Serializable;

public class BroadCastReceiverUtil {

    /**
     * 广播到达时的回调
     */
    public interface OnReceiveBroadcast {
        void onReceive(Context context, Intent intent);
    }

    /**
     * 为actions注册一个广播接收者,收到的广播交给onReceiveBroadcast处理。
     * 返回的接收者在不用时须交给unRegisterBroadcastReceiver注销
     */
    public static BroadcastReceiver registerBroadcastReceiver(Context context, String[] actions,
            final OnReceiveBroadcast onReceiveBroadcast) {
        // actions must not be null, and an empty array gives a filter that matches no action.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The callback runs on the main thread, since registerReceiver without a handler
                // delivers broadcasts there.
                onReceiveBroadcast.onReceive(context, intent);
            }
        };
        // Android 13起动态注册须声明是否导出; 这些广播只在本应用内收发
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    /**
     * 注销接收者; null或已注销的接收者被忽略
     */
    public static void unRegisterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so that case is only logged.
            e.printStackTrace();
        }
    }

    public static void sendBroadcast(Context context, Intent intent) {
        // Setting the package means only receivers in this app get the broadcast, matching the
        // not-exported registration above; the caller's Intent is changed in place.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action) {
        sendBroadcast(context, new Intent(action));
    }

    public static void sendBroadcast(Context context, String action, String key, Serializable value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        sendBroadcast(context, intent);
    }

    public static void sendBroadcast(Context context, String action, String key, Bundle value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        sendBroadcast(context, intent);
    }

    public static void sendBroadcast(Context context, String action, String key1, String value1,
            String key2, String value2) {
        Intent intent = new Intent(action);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        sendBroadcast(context, intent);
    }
}
