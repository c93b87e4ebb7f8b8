/*
 * Defines one chat record as stored by the xUtils DbUtils ORM in table MessageDb, covering user
 * texts, pictures, video calls, system texts and online notices. type says where a record came
 * from, style says what it carries, and state tracks sending, receiving, downloading or a call.
 * MessageDbFactory fills these fields for each kind.
 */
package com.prilavex.peiyin.justalk.chat.database.msg;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

@Table(name = "MessageDb")
public class MessageDb implements Serializable {

    /**
     * Source of a record, stored in type: online notices come from createOnlineNoticeMessageDb,
     * system texts from createFromSystemTextMessageDb, and text, picture and video-call records
     * get TYPE_USER.
     */
    public static final int TYPE_ONLINE_NOTICE = 0;//系统消息
    public static final int TYPE_SYSTEM = 1;//从服务器得到的系统消息
    public static final int TYPE_USER = 2;//用户与用户之间的消息

    /**
     * Content kind, stored in style; an online notice never sets it, so its style stays 0, which
     * matches none of these.
     */
    public static final int STYLE_TXT = 1;//文本消息
    public static final int STYLE_PIC = 2;//图片消息
    public static final int STYLE_VIDEO_CALL = 3;//视频会话

    /**
     * State values fall into ranges by use: 1 marks a draft, 2 to 4 an outgoing message, 5 to 7 an
     * incoming message or picture download, and 8 to 10 a video call.
     */
    public static final int STATE_EDIT = 1;//正在编辑

    /**
     * Outgoing texts and pictures start at STATE_SENDING, incoming pictures at STATE_DOWNLOADING
     * and incoming texts at STATE_RECEIVED; the factory sets no other value from 2 to 7.
     */
    public static final int STATE_SENDING = 2;//消息正在发送中
    public static final int STATE_SEND_OK = 3;//消息已发送成功
    public static final int STATE_SEND_FAIL = 4;//消息发送失败

    public static final int STATE_DOWNLOADING = 5;//图片正在下载中
    public static final int STATE_RECEIVED = 6;//接收成功
    public static final int STATE_DOWNLOAD_FAIL = 7;//图片下载失败
    /**
     * createVideoCallMessageDb accepts only these three values; any other state makes it return
     * null.
     */
    public static final int STATE_ON_CALL = 8;//正在通话中
    public static final int STATE_CALL_END = 9;//通话结束
    public static final int STATE_CALL_MISS = 10;//未接听

    /**
     * Fixed serialization version; changing it breaks deserialization of records serialized with
     * the old value.
     */
    private static final long serialVersionUID = 21L;
    /**
     * Primary key is a caller-supplied string rather than a generated number; MessageDbFactory
     * composes it from uid, the current milliseconds and usually tid.
     */
    @Id
    @Column(column = "id")
    @NotNull
    @Unique
    private String id;

    /**
     * Field names differ from column names: selfUid is stored as uid and peerUid as tid, the pair
     * the helper interfaces use to pick a conversation.
     */
    @Column(column = "uid")
    private int selfUid;//本人uid

    @Column(column = "tid")
    private int peerUid;//通话对方uid

    @Column(column = "cid")
    private String cid;

    @Column(column = "toId")
    private String toId;//justalkId

    @Column(column = "fromId")
    private String fromId;

    @Column(column = "fromNickName")
    private String fromNickName;

    @Column(column = "toNickName")
    private String toNickName;

    /**
     * Starts at -1 so a record whose type was never set is not mistaken for TYPE_ONLINE_NOTICE,
     * which is 0.
     */
    @Column(column = "type")
    private int type = -1;//消息类型

    @Column(column = "style")
    private int style;

    /**
     * For user messages this holds the peer's nickname in either direction, so a conversation is
     * titled by the other party.
     */
    @Column(column = "title")
    private String title;

    @Column(column = "content")
    private String content;

    /**
     * Local paths are set for pictures being sent and empty for received ones; the URLs are the
     * reverse, null when sending and set when receiving.
     */
    @Column(column = "localThumbPicPath")
    private String localThumbPicPath;

    @Column(column = "localFilePath")
    private String localFilePath;

    @Column(column = "fileUrl")
    private String fileUrl;

    @Column(column = "thumbPicUrl")
    private String thumbPicUrl;

    @Column(column = "createTime")
    private long createTime;

    @Column(column = "state")
    private int state;//maybe send success or verifyed and so on

    @Column(column = "avatarUrl")
    private String avatarUrl;

    /**
     * Sent messages and video-call records are created already read; received and system messages
     * start unread.
     */
    @Column(column = "isReaded")
    private boolean isReaded;

    @Column(column = "isSendMsg")
    private boolean isSendMsg;

    /**
     * Derived at creation from the peer's justalk id, toId when sending and fromId when receiving.
     */
    @Column(column = "isForeigner")
    private boolean isForeigner;

    @Column(column = "progress")
    private int progress;

    @Column(column = "toAvatarUrl")
    private String toAvatarUrl;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSelfUid() {
        return selfUid;
    }

    public void setSelfUid(int uid) {
        this.selfUid = uid;
    }

    public int getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(int tid) {
        this.peerUid = tid;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public void setReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String picUrl) {
        this.fileUrl = picUrl;
    }

    public String getThumbPicUrl() {
        return thumbPicUrl;
    }

    public void setThumbPicUrl(String thumbPicUrl) {
        this.thumbPicUrl = thumbPicUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public boolean isSendMsg() {
        return isSendMsg;
    }

    public void setIsSendMsg(boolean isSendMsg) {
        this.isSendMsg = isSendMsg;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getLocalThumbPicPath() {
        return localThumbPicPath;
    }

    public void setLocalThumbPicPath(String localThumbPicPath) {
        this.localThumbPicPath = localThumbPicPath;
    }

    public String getToAvatarUrl() {
        return toAvatarUrl;
    }

    public void setToAvatarUrl(String toAvatarUrl) {
        this.toAvatarUrl = toAvatarUrl;
    }

    public boolean isForeigner() {
        return isForeigner;
    }

    public void setIsForeigner(boolean isForeigner) {
        this.isForeigner = isForeigner;
    }

    @Override
    public String toString() {
        return "MessageDb{" +
                "id='" + id + '\'' +
                ", uid=" + selfUid +
                ", tid=" + peerUid +
                ", toId='" + toId + '\'' +
                ", fromId='" + fromId + '\'' +
                ", fromNickName='" + fromNickName + '\'' +
                ", toNickName='" + toNickName + '\'' +
                ", type=" + type +
                ", style=" + style +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", localThumbPicPath='" + localThumbPicPath + '\'' +
                ", localFilePath='" + localFilePath + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", thumbPicUrl='" + thumbPicUrl + '\'' +
                ", createTime=" + createTime +
                ", state=" + state +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", isReaded=" + isReaded +
                ", isSendMsg=" + isSendMsg +
                ", progress=" + progress +
                ", toAvatarUrl='" + toAvatarUrl + '\'' +
                ", isForeigner=" + isForeigner +
                '}';
    }


}
