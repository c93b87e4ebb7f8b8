/*
 * Holds a top-level comment together with its replies. It has the same fields as Comment plus the
 * reply list.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论容器
 */
public class CommentWrapper implements Serializable {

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

    /**
     * Starts as an empty list rather than null.
     */
    public List<Comment> reply = new ArrayList<>();

    public String create_time;

    public String show_time;


    /**
     * Copies every field except reply into a new Comment, so the main comment can be shown with
     * the same type as its replies. Reassigning the copy's fields leaves this wrapper unchanged.
     */
    public Comment getMainComment() {
        Comment result = new Comment();
        result.id = id;
        result.uid = uid;
        result.nickname = nickname;
        result.to_nickname = to_nickname;
        result.avatar = avatar;
        result.comment = this.comment;
        result.audio = audio;
        result.audio_timelen = audio_timelen;
        result.create_time = create_time;
        result.show_time = show_time;
        return result;
    }
}
