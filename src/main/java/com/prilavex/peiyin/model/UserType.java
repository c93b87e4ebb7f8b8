package com.prilavex.peiyin.model;

import java.io.Serializable;

/**
 * Which accounts a user has bound, each 0 or 1, as the server sends them.
 */
public class UserType implements Serializable {
    public int is_mobile;
    public int is_qq;
    public int is_weibo;
    public int is_wechat;
    public int is_ishow;
}
