package com.prilavex.peiyin.group.message;

/**
 * The group chat screen that GroupChatPresenter serves.
 */
public interface IGroupChatView {

    /** The presenter's message list changed: show it again. */
    void onChatMsgsChanged();

    /** A message was sent: the input is emptied. */
    void onMsgSent();
}
