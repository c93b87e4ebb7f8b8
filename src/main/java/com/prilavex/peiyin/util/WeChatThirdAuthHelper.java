/*
 * Starts a WeChat login: the constructor creates and registers the IWXAPI handle, and
 * sendWeChatAuthRequest sends an auth request for the snsapi_userinfo scope with a fixed state
 * tag. It returns false without sending when the handle is null or WeChat isn't installed.
 */
package com.prilavex.peiyin.util;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatThirdAuthHelper {

    private Context context;
    private IWXAPI api;

    public WeChatThirdAuthHelper(Context context) {
        this.context = context;
        registerWeChat();
    }

    private void registerWeChat() {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public boolean sendWeChatAuthRequest() {
        if (api == null || !api.isWXAppInstalled())
            return false;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "third_login";
        api.sendReq(req);
        return true;
    }
}
