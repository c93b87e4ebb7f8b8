package com.prilavex.peiyin.util;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ sign-in for a screen (context must be the Activity): login, the token it leaves, logout.
 */
public class QQAuthHelper {

    private Context context;
    private Tencent tencent;

    public QQAuthHelper(Context context) {
        this.context = context;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
    }

    public void loginQQ(IUiListener listener) {
        tencent.login((Activity) context, "all", listener);
    }

    public QQToken getQQToken() {
        return tencent.getQQToken();
    }

    public void logout() {
        tencent.logout(context);
    }
}
