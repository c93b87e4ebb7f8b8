/*
 * Holds what one chat row draws: its id, view type, state, text, avatar, remote and local picture
 * locations, creation time, read flag and a progress value. Each setter stores its value as given
 * and each getter returns it, with no checks or conversion. The list screen fills one of these per
 * MessageDb.
 */
package com.prilavex.peiyin.justalk.chat;

/**
 * One row of the chat list, made from a MessageDb. msgType is the row's view type: 1 text in,
 * 2 text out, 3 picture in, 4 picture out, 5 call. msgStatus is the MessageDb state.
 */
public class MessageModel {
    private String msgId;
    /**
     * Nothing here checks that the value is one of the five types listed above.
     */
    private int msgType;
    /**
     * Written through setMsgState and read through getMsgStatus.
     */
    private int msgStatus;
    private String msgText;
    private String avatarUrl;
    private String picUrl;
    private String thumbPicUrl;
    private String picPath;
    private String thumbPicPath;
    private long createTime;
    private boolean readed;
    /**
     * Kept exactly as set. Nothing here limits its range.
     */
    private int progress;

    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public int getMsgStatus() { return msgStatus; }
    /**
     * setMsgState is the setter for msgStatus. Its getter is getMsgStatus.
     */
    public void setMsgState(int msgStatus) { this.msgStatus = msgStatus; }
    public String getMsgText() { return msgText; }
    public void setMsgText(String msgText) { this.msgText = msgText; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public String getThumbPicUrl() { return thumbPicUrl; }
    public void setThumbPicUrl(String thumbPicUrl) { this.thumbPicUrl = thumbPicUrl; }
    public String getPicPath() { return picPath; }
    public void setPicPath(String picPath) { this.picPath = picPath; }
    public String getThumbPicPath() { return thumbPicPath; }
    public void setThumbPicPath(String thumbPicPath) { this.thumbPicPath = thumbPicPath; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public void setReaded(boolean readed) { this.readed = readed; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
