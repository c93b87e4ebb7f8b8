package com.brivirix.loginshare.entity;

/**
 * A Weibo account's profile as the users/show answer gives it.
 */
public class WeiboUserInfo {
    public String screen_name;
    public String profile_image_url;
    public String gender;
}
