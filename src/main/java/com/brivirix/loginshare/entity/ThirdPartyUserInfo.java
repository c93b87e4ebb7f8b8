package com.brivirix.loginshare.entity;

/**
 * A signed-in third-party account's profile; gender 1 = male, 2 = other.
 */
public class ThirdPartyUserInfo {
    public String nickName;
    public String avatar;
    public int gender;
}
