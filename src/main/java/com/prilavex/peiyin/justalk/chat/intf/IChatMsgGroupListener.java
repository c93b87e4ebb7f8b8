/*
 * Callbacks that deliver the updated MessageGroupDb conversation summary for each kind of message.
 * isOut gives the message's direction, and an isPrivate value is passed along.
 */
package com.prilavex.peiyin.justalk.chat.intf;

import com.prilavex.peiyin.justalk.chat.database.msg.MessageGroupDb;

/**
 * 消息组变化回调
 *
 */
public interface IChatMsgGroupListener {
    /**
     * 收到文字消息
     */
    void onTextReceive(boolean isOut, MessageGroupDb msgGroup, int isPrivate);

    /**
     * 收到通知消息
     */
    public void onInfoReceive(boolean isOut, MessageGroupDb messageGroupDb, int isPrivate);

    /**
     * 收到视频通话消息
     */
    public void onVideoCallReceive(boolean isOut, MessageGroupDb messageGroupDb, int isPrivate);

    public void onFileReceive(boolean isOut, MessageGroupDb messageGroupDb, int isPrivate);

    public void onEditTextReceive(boolean isOut, MessageGroupDb messageGroupDb, int isPrivate);
}
