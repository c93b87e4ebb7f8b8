/*
 * Holds one referred user's profile and referral fields. Every field is a string, including id and
 * sex.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class RecommendInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String nickname;
    public String avatar;
    public String sex;
    public String spreads;
    public String spread_url;//收入链接参数，空表示该用户无地址
    public String spread_notice;

}
