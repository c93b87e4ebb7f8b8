/*
 * Stand-in for the Tencent QQ SDK's profile request: no QQ server. getUserInfo() answers on the
 * main thread for the signed-in open id (see Tencent): "nickname" is the open id, "gender" "男",
 * "figureurl_qq_2" empty; with no one signed in, onError.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = mToken == null ? null : mToken.getOpenId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (openId == null) {
                    listener.onError(new UiError(-1, "not signed in"));
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    info.put("nickname", openId);
                    info.put("gender", "男");
                    info.put("figureurl_qq_2", "");
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage()));
                    return;
                }
                listener.onComplete(info);
            }
        });
    }
}
