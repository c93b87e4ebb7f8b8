/*
 * Chat-screen callbacks that add video-call events and attachment upload and download progress to
 * the receive callbacks inherited from IChatMsgReceiveListener. Upload and download each have
 * progress, success and failure callbacks carrying the MessageDb involved.
 */
package com.prilavex.peiyin.justalk.chat.intf;

import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;

/**
 * 聊天界面的消息回调
 */
public interface IChatMsgListener extends IChatMsgReceiveListener {

    /**
     * 视频通话
     */
    public void onVideoCall(MessageDb messageDb);

    /**
     * 视频通话结束
     */
    public void onCallEnd(boolean isOut);

    /**
     * 附件上传中
     */
    public void onSending(MessageDb messageDb, int progress);

    /**
     * 附件上传成功
     */
    public void onSendOk(MessageDb messageDb);

    /**
     * 附件上传失败
     */
    public void onSendFail(MessageDb messageDb);

    /**
     * 附件下载中
     */
    public void onDownloading(boolean isOut, MessageDb messageDb, int progress);

    public void onDownloadOk(boolean isOut, MessageDb messageDb);

    public void onDownloadFail(boolean isOut, MessageDb messageDb);

}
