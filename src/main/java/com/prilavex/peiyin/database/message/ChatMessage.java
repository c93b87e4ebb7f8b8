/*
 * Holds one chat message as a row of the ChatMessage table, written and read through
 * IChatMessageHandler. The flag and counter columns here are the ones that handler's bulk update
 * methods rewrite per account or per partner. The class offers setters for almost every column,
 * but getters only for id, userId and userName.
 */
package com.prilavex.peiyin.database.message;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One chat message of an account with another user (userId). Rows with a cid belong to a call
 * room rather than to the plain conversation.
 */
@Table(name = "ChatMessage")
public class ChatMessage implements Serializable {

    /**
     * A String key with no generated value: it holds whatever setId was given.
     * IChatMessageHandler's deleteChatMessageById and updateMessageReadStateById look rows up by
     * it.
     */
    @Id(column = "id")
    private String id;
    @Column(column = "accountName")
    private String accountName;
    @Column(column = "createTime")
    private long createTime;
    @Column(column = "msgId")
    private long msgId;
    @Column(column = "type")
    private int type;
    @Column(column = "content")
    private String content;
    /**
     * Set in bulk, for a whole account or for one partner, by IChatMessageHandler's
     * updateAllListUpdateState methods.
     */
    @Column(column = "isUpdate")
    private boolean isUpdate;
    @Column(column = "isReceive")
    private boolean isReceive;
    /**
     * The read flag; IChatMessageHandler changes it for one row by id, or for all of one partner's
     * messages.
     */
    @Column(column = "isReaded")
    private boolean isReaded;
    /**
     * The send state; updateMessageListSendState rewrites it across an account from one value to
     * another.
     */
    @Column(column = "state")
    private int state;
    /**
     * A count kept on the row itself, written by updateUnreadMsgCount for an account and partner.
     */
    @Column(column = "unreadCount")
    private int unreadCount;
    @Column(column = "dataLen")
    private String dataLen;
    @Column(column = "fileKey")
    private String fileKey;
    /**
     * The column name differs from the field name, so queries on this value must use pic_file_key.
     */
    @Column(column = "pic_file_key")
    private String picFileKey;
    @Column(column = "userId")
    private String userId;
    @Column(column = "userName")
    private String userName;
    @Column(column = "userAvatarUrl")
    private String userAvatarUrl;
    @Column(column = "userType")
    private int userType;
    /**
     * The value that findMessageListByCid matches.
     */
    @Column(column = "cid")
    private String cid;
    @Column(column = "tyid")
    private int tyid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setReceive(boolean isReceive) {
        this.isReceive = isReceive;
    }

    public void setReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDataLen(String dataLen) {
        this.dataLen = dataLen;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setPicFileKey(String picFileKey) {
        this.picFileKey = picFileKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setTyid(int tyid) {
        this.tyid = tyid;
    }
}
