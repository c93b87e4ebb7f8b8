package com.prilavex.peiyin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountBindInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int mtype; // 0游客 1用户名（手机号） 2微博 3QQ 4微信

    public int is_mobile; // 1手机号绑定 0未绑定手机号

    public int is_qq; // 1qq用户 0未绑定qq

    public int is_guest; // 1游客 0注册用户

    @SerializedName("is_weixin")
    public int is_wechat; // 1微信用户 0未绑定微信

    public int is_weibo; // 1微博用户 0未绑定微博
}
