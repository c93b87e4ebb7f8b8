package com.prilavex.peiyin.model;

import java.io.Serializable;

/**
 * The logged-in user as the server sends it at login and as it is cached in the prefs.
 * type lists the bound accounts as digits (see LoginCtrl.getUserType).
 */
public class User implements Serializable {
    public int uid;
    public int uc_id;
    public String nickname;
    public String avatar;
    public String signature;
    public int sex;
    public String birthday;
    public String area;
    public String school_str;
    public String mobile;
    public String type;
    public int identity;
    public String auth_token;
    public String refresh_token;
    public String upload_token;
    public String upload_pictoken;
    public String img_url;
    public String msglog_url;
}
