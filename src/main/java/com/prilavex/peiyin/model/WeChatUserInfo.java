/*
 * A plain serializable holder, and here sex is a String, unlike User's int sex.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

/**
 * A WeChat account's profile.
 */
public class WeChatUserInfo implements Serializable {
    public String openid;
    public String nickname;
    public String sex;
    public String headimgurl;
}
