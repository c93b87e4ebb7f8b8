/*
 * Stand-in for the Tencent QQ SDK's sign-in: no QQ app or server. login() answers on the main
 * thread with the account named by the system property "peiyin.signin.qq": onComplete with a
 * JSONObject holding "openid" (the property's value) and "access_token" ("qq-token-" + openid);
 * when the property is unset or empty, onCancel. logout() forgets the token. A share to QQ or to
 * the QQ zone is kept in lastShare and answered onComplete.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String PROPERTY = "peiyin.signin.qq";

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final String openId = System.getProperty(PROPERTY);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (openId == null || openId.length() == 0) {
                    listener.onCancel();
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("openid", openId);
                    response.put("access_token", "qq-token-" + openId);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage()));
                    return;
                }
                mToken.setOpenId(openId);
                mToken.setAccessToken("qq-token-" + openId);
                listener.onComplete(response);
            }
        });
    }

    /** The parameters of the last share (title, summary, targetUrl, imageUrl). */
    public static Bundle lastShare;

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(params, listener);
    }

    private void answerShare(final Bundle params, final IUiListener listener) {
        lastShare = params;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null);
    }
}
