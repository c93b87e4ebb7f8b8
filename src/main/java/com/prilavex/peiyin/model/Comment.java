/*
 * Holds one comment or reply, with an optional audio clip and its length. Times and the audio
 * length are kept as strings.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;

    public int uid;

    public String nickname;

    public String to_nickname; // 回复目标人

    public String avatar;

    public String comment;

    // 评论作品路径
    public String audio;

    public String audio_timelen; // 评论作品时长

    public String create_time;

    public String show_time;

}
