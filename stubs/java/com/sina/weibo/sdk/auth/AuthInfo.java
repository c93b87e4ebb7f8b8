/*
 * Stand-in for the Sina Weibo SDK: the app key, redirect address and scope of a sign-in (unused
 * without a Weibo server).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
