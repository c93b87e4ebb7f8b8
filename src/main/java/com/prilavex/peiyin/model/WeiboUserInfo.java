/*
 * Holds basic Weibo profile fields. The id and gender are strings, not numbers.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class WeiboUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;

    public String screen_name;

    public String name;

    public String profile_image_url;

    public String gender;
}
