package com.prilavex.peiyin.database.group.message;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A message of a chat group (gotyeId) kept for an account. isDeleted marks a message whose task
 * was deleted. The server sends msgId, groupId, fromUid, content and createTime; nickname and
 * avatar are the sender's in the group.
 */
@Table(name = "group_chat_message")
public class GroupChatMessage implements Serializable {

    /** Local row key: accountName + "_" + msgId, set when first saved (transient: the server's "id" is msgId). */
    @Id(column = "id")
    private transient String id;

    @Column(column = "accountName")
    private String accountName;

    @Column(column = "gotyeId")
    private String gotyeId;

    @Column(column = "isDeleted")
    private boolean isDeleted;

    @SerializedName("id")
    @Column(column = "msgId")
    private int msgId;

    @SerializedName("group_id")
    @Column(column = "groupId")
    private String groupId;

    @SerializedName("uid")
    @Column(column = "fromUid")
    private int fromUid;

    @Column(column = "content")
    private String content;

    @Column(column = "nickname")
    private String nickname;

    @Column(column = "avatar")
    private String avatar;

    /** Seconds since 1970. */
    @SerializedName("ts")
    @Column(column = "createTime")
    private long createTime;

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setGotyeId(String gotyeId) {
        this.gotyeId = gotyeId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getFromUid() {
        return fromUid;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
