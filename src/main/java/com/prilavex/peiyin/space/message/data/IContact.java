package com.prilavex.peiyin.space.message.data;

/**
 * One entry of a contact list: who (name, head picture), the latest message (content, style,
 * state, time) and how many messages are unread.
 */
public interface IContact {

    int getUnReadCount();

    String getName();

    int getMsgType();

    String getContent();

    long getTime();

    String getHeadUrl();

    int getState();
}
