package com.prilavex.peiyin.database.group;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.prilavex.peiyin.callTeacher.foreigner.CommonBean;

import java.io.Serializable;

/**
 * A chat group as the server sends it, plus the local state kept per account: push setting,
 * unread count and latest message. A CommonBean, so group lists can hold adverts between groups.
 */
@Table(name = "chat_group")
public class ChatGroup extends CommonBean implements Serializable {

    /** Local row key: accountName + "_" + groupId, set when first saved. */
    @Id(column = "id")
    private String id;

    /** uid of the account that keeps this row. */
    @Column(column = "accountName")
    private String accountName;

    @Column(column = "groupId")
    private String groupId;

    /** id of the group in the chat service. */
    @Column(column = "gotyeId")
    private String gotyeId;

    @Column(column = "groupName")
    private String groupName;

    @Column(column = "groupDesc")
    private String groupDesc;

    @Column(column = "groupAvatar")
    private String groupAvatar;

    /** Tags, as the JSON text the server sends. */
    @Column(column = "groupLabel")
    private String groupLabel;

    /** Type, as the JSON text the server sends. */
    @Column(column = "groupCategory")
    private String groupCategory;

    @Column(column = "curNum")
    private int curNum;

    @Column(column = "maxNum")
    private int maxNum;

    /** The account's place in the group: 1 owner, 2 manager, higher for members. */
    @Column(column = "level")
    private int level;

    /** The account's title in the group. */
    @Column(column = "levelName")
    private String levelName;

    /** The account's nickname in the group. */
    @Column(column = "nickName")
    private String nickName;

    @Column(column = "createTime")
    private long createTime;

    /** 1 when new messages are notified. */
    @Column(column = "isTipPush")
    private int isTipPush;

    @Column(column = "msgUnreadCount")
    private int msgUnreadCount;

    @Column(column = "lastestMsgContent")
    private String lastestMsgContent;

    @Column(column = "lastestMsgCreateTime")
    private long lastestMsgCreateTime;

    @Column(column = "lastestMsgType")
    private int lastestMsgType;

    @Column(column = "lastestMsgUserId")
    private String lastestMsgUserId;

    @Column(column = "lastestMsgUserNickName")
    private String lastestMsgUserNickName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGotyeId() {
        return gotyeId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public String getGroupCategory() {
        return groupCategory;
    }

    public int getCurNum() {
        return curNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsTipPush() {
        return isTipPush;
    }

    public void setIsTipPush(int isTipPush) {
        this.isTipPush = isTipPush;
    }

    public int getMsgUnreadCount() {
        return msgUnreadCount;
    }

    public void setMsgUnreadCount(int msgUnreadCount) {
        this.msgUnreadCount = msgUnreadCount;
    }

    public String getLastestMsgContent() {
        return lastestMsgContent;
    }

    public void setLastestMsgContent(String lastestMsgContent) {
        this.lastestMsgContent = lastestMsgContent;
    }

    public long getLastestMsgCreateTime() {
        return lastestMsgCreateTime;
    }

    public void setLastestMsgCreateTime(long lastestMsgCreateTime) {
        this.lastestMsgCreateTime = lastestMsgCreateTime;
    }

    public int getLastestMsgType() {
        return lastestMsgType;
    }

    public void setLastestMsgType(int lastestMsgType) {
        this.lastestMsgType = lastestMsgType;
    }

    public String getLastestMsgUserId() {
        return lastestMsgUserId;
    }

    public void setLastestMsgUserId(String lastestMsgUserId) {
        this.lastestMsgUserId = lastestMsgUserId;
    }

    public String getLastestMsgUserNickName() {
        return lastestMsgUserNickName;
    }

    public void setLastestMsgUserNickName(String lastestMsgUserNickName) {
        this.lastestMsgUserNickName = lastestMsgUserNickName;
    }
}
