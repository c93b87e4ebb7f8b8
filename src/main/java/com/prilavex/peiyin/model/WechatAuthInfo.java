/*
 * Holds the tokens and ids from a WeChat OAuth token response. Because expires_in is a length in
 * seconds, the expiry must be counted from when the response arrived.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class WechatAuthInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String access_token;

    public int expires_in; // access_token接口调用凭证超时时间，单位（秒）

    public String refresh_token; // 用户刷新access_token

    public String openid; // 授权用户唯一标识

    public String scope; // 用户授权的作用域，使用逗号（,）分隔

    public String unionid;
}
