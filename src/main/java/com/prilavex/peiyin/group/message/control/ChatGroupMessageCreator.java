package com.prilavex.peiyin.group.message.control;

/**
 * Makes the messages of a group chat; GroupChatPresenter keeps one per chat.
 */
public class ChatGroupMessageCreator {
}
