package com.prilavex.peiyin.util;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Weibo sign-in for a screen: builds the SDK's AuthInfo and SsoHandler once, starts the
 * authorization and forwards the screen's activity results to it.
 */
public class SinaAuthHelper {

    private SsoHandler ssoHandler;

    public SinaAuthHelper(Context context) {
        AuthInfo authInfo = new AuthInfo(context.getApplicationContext(), "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html", "all");
        ssoHandler = new SsoHandler(context, authInfo);
    }

    public void authorize(WeiboAuthListener listener) {
        ssoHandler.authorize(listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
}
