/*
 * Holds one visitor record with two user ids, uid and visitor_uid, the visitor's profile fields,
 * the update time as text and both follow flags.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class Visitor implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;

    public String avatar;

    public String nickname;

    public int uid;

    public int visitor_uid;

    public String update_time;

    public int is_follow;

    public int is_following;

    public int sex;

    public String area;

    public String info;
}
