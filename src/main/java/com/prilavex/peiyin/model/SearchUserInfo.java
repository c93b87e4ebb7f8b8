/*
 * Holds one user in search results: profile fields, counts of shows and fans, and both follow
 * flags, is_following and is_follow.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class SearchUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String school;

    public int sex;

    public String area;

    public String avatar;

    public int shows;

    public int uid;

    public int fans;

    public String nickname;

    public int is_following;

    public int is_follow;

    public String school_str;
}
