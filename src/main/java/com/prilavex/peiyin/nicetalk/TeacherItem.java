package com.prilavex.peiyin.nicetalk;

import java.io.Serializable;

/**
 * A teacher as a message or chat knows them: id, nickname and avatar (extra "teacherInfo" of
 * TeacherDetailInfoActivity).
 */
public class TeacherItem implements Serializable {
    private int teacherId;
    private String nickName;
    private String avatarUrl;

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
