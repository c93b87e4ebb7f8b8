/*
 * Stand-in for the Umeng push SDK: no push server. enable() registers at once with a device token
 * made locally (kept for the process) and answers through the register callback on the main
 * thread; disable() answers through the unregister callback. No message ever arrives, so the
 * message and click handlers are not kept.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;
    private final String mToken = UUID.randomUUID().toString().replace("-", "");
    private IUmengRegisterCallback mRegisterCallback;
    private IUmengUnregisterCallback mUnregisterCallback;
    private boolean mEnabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) sInstance = new PushAgent();
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMergeNotificaiton(boolean merge) {
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void setRegisterCallback(IUmengRegisterCallback callback) {
        mRegisterCallback = callback;
    }

    public void setUnregisterCallback(IUmengUnregisterCallback callback) {
        mUnregisterCallback = callback;
    }

    public void enable() {
        mEnabled = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mEnabled && mRegisterCallback != null) mRegisterCallback.onRegistered(mToken);
            }
        });
    }

    public void disable() {
        mEnabled = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mUnregisterCallback != null) mUnregisterCallback.onUnregistered(mToken);
            }
        });
    }
}
