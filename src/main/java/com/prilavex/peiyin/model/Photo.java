/*
 * Holds one photo with thumbnail and large image links, a cover marker, an avatar flag and a
 * selection flag.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class Photo implements Serializable {

    private static final long serialVersionUID = -7271561807271513860L;
    public long photo_id;

    public String photo;// 略缩图

    public String big_photo;// 大图
    public long iscover;
    public int isavatar;// 是否是头像（0否 1是）
    public boolean isSelected;
}
