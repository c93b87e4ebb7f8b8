/*
 * Carries one user row from a follow list: identity and profile text, counts of shows and fans,
 * and the two flags is_follow and is_following.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class AttentionUser implements Serializable {

    private static final long serialVersionUID = 1L;

    public int uid;
    public String avatar;
    public String nickname;
    public int is_follow;
    public int is_following;
    public int id;
    public int shows;
    public int fans;
    public int sort;
    public int sex;
    public String school;
    public String area;
    public String school_str;
    public String signature;
}
