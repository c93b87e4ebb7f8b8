/*
 * Holds one chat-list entry per conversation as a row saved through xUtils, summarising the latest
 * message between the local user (uid) and a peer (tid). The IContact overrides expose that
 * summary under generic names, so list code can read title, latest content, time, peer avatar,
 * latest state and latest style without knowing the columns. MessageGroupDbFactory builds and
 * refreshes rows from a MessageDb. The unread count is not stored, so each instance needs it set
 * after loading.
 */
package com.prilavex.peiyin.justalk.chat.database.msg;

import com.prilavex.peiyin.space.message.data.IContact;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

/**
 * 聊天列表
 *
 */
@Table(name = "MessageGroupDb")
public class MessageGroupDb implements Serializable, IContact {
    private static final long serialVersionUID = 21L;


    /**
     * style
     */
    public static final int STYLE_TXT = 1;//文字
    public static final int STYLE_PIC = 2;//图片

    public static final int STYLE_VIDEO_CALL = 3;//视频通话

    /**
     * state
     */
    public static final int STATE_EDIT = 1;
    public static final int STATE_SENDING = 2;
    public static final int STATE_SEND_OK = 3;
    public static final int STATE_SEND_FAIL = 4;
    public static final int STATE_DOWNLOADING = 5;
    public static final int STATE_RECEIVED = 6;
    public static final int STATE_DOWNLOAD_FAIL = 7;
    public static final int STATE_ON_CALL = 8;
    public static final int STATE_CALL_END = 9;
    public static final int STATE_CALL_MISS = 10;

    /**
     * message type
     */
    public final static int TYPE_ONLINE_NOTICE = 0;//上下线通知消息
    public final static int TYPE_SYSTEM = 1;//系统消息
    public final static int TYPE_USER = 2;//用户消息

    /**
     * The key text is the decimal uid, a literal t, then the peer id: uid 12 and peer 345 give
     * "12t345". So each user/peer pair has one row, and saving again for that pair targets the
     * same row.
     */
    @Id
    @NotNull
    @Unique
    @Column(column = "id")
    private String id;            // uid + "t" + tid

    @Column(column = "uid")
    private int uid;//自己的用户id

    /**
     * The factory stores 1 or 0 here, depending on whether the peer's JusTalk id counts as
     * foreign.
     */
    @Column(column = "isForeigner")
    private int isForeigner;//对方是否是外教

    @Column(column = "peerJustalkid")
    private String peerJustalkId;//对方JustTalkId

    @Column(column = "tid")
    private int tid;//对方的用户id

    @Column(column = "title")
    private String title;//对方的名字

    @Column(column = "type")
    private int type;//消息类型

    @Column(column = "recentMsgTime")
    private long recentMsgTime;//最新消息时间

    @Column(column = "recentMsgContent")
    private String recentMsgContent;//最新消息

    @Column(column = "recentMsgId")
    private String recentMsgId;      // 最近一条消息Id


    @Column(column = "recentMsgStyle")
    private int recentMsgStyle;//最新消息样式

    /**
     * Marked transient, so xUtils neither writes nor reads it; after loading it stays 0 until
     * setUnReadCount is called.
     */
    @Transient
    private int unReadCount;//消息未读条数

    /**
     * The factory fills this with the peer's avatar: the recipient's URL for messages the user
     * sent, and the sender's URL for received ones.
     */
    @Column(column = "recentMsgImg")
    private String recentMsgImg;//对方头像URL

    @Column(column = "recentMsgState")
    private int recentMsgState;//最新消息状态


    /**
     * A public no-argument constructor lets xUtils create instances when it reads rows.
     */
    public MessageGroupDb() {
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getIsForeigner() {
        return isForeigner;
    }

    public void setIsForeigner(int isForeigner) {
        this.isForeigner = isForeigner;
    }

    public String getPeerJustalkId() {
        return peerJustalkId;
    }

    public void setPeerJustalkId(String peerJustalkId) {
        this.peerJustalkId = peerJustalkId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRecentMsgTime() {
        return recentMsgTime;
    }

    public void setRecentMsgTime(long recentMsgTime) {
        this.recentMsgTime = recentMsgTime;
    }

    public String getRecentMsgContent() {
        return recentMsgContent;
    }

    public void setRecentMsgContent(String recentMsgContent) {
        this.recentMsgContent = recentMsgContent;
    }

    public String getRecentMsgId() {
        return recentMsgId;
    }

    public void setRecentMsgId(String recentMsgId) {
        this.recentMsgId = recentMsgId;
    }

    public int getRecentMsgStyle() {
        return recentMsgStyle;
    }

    public void setRecentMsgStyle(int recentMsgStyle) {
        this.recentMsgStyle = recentMsgStyle;
    }

    public String getRecentMsgImg() {
        return recentMsgImg;
    }

    public void setRecentMsgImg(String recentMsgImg) {
        this.recentMsgImg = recentMsgImg;
    }

    public int getRecentMsgState() {
        return recentMsgState;
    }

    public void setRecentMsgState(int recentMsgState) {
        this.recentMsgState = recentMsgState;
    }


    @Override
    public String toString() {
        // Leaves out isForeigner, peerJustalkId and unReadCount, so the factory's log lines do not
        // show them.
        return "MessageGroupDb{" +
                "id='" + id + '\'' +
                ", uid=" + uid +
                ", tid=" + tid +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", recentMsgTime=" + recentMsgTime +
                ", recentMsgContent='" + recentMsgContent + '\'' +
                ", recentMsgId='" + recentMsgId + '\'' +
                ", recentMsgStyle=" + recentMsgStyle +
                ", recentMsgImg='" + recentMsgImg + '\'' +
                ", recentMsgState='" + recentMsgState + '\'' +
                '}';
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public int getUnReadCount() {
        return unReadCount;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public int getMsgType() {
        return recentMsgStyle;
    }

    @Override
    public String getContent() {
        return recentMsgContent;
    }

    @Override
    public long getTime() {
        return recentMsgTime;
    }

    @Override
    public String getHeadUrl() {
        return recentMsgImg;
    }

    @Override
    public int getState() {
        return recentMsgState;
    }
}
