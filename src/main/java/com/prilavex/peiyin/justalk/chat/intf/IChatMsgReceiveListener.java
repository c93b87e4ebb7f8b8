package com.prilavex.peiyin.justalk.chat.intf;

import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;

/**
 * 收到消息的时候的回调
 *
 */
public interface IChatMsgReceiveListener {
    /**
     * 接收到文字消息
     */
    public void onTextReceive(MessageDb msg);

    /**
     * 收到通知消息
     */
    public void onInfoReceive();
    /**
     * 接收到文件类消息，或者语音消息
     */
    public void onFileReceive(MessageDb msg);
}
