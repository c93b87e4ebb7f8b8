/*
 * Stand-in for the Sina Weibo SDK's sign-in: no Weibo app or server. authorize() answers on the
 * main thread with the account named by the system property "peiyin.signin.weibo": onComplete
 * with a Bundle holding "uid" (the property's value) and "access_token" ("weibo-token-" + uid);
 * when the property is unset or empty, onCancel.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public static final String PROPERTY = "peiyin.signin.weibo";

    public SsoHandler(Context context, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final String uid = System.getProperty(PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (uid == null || uid.length() == 0) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", "weibo-token-" + uid);
                listener.onComplete(values);
            }
        });
    }

    /** The answer never comes back through an activity result here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
