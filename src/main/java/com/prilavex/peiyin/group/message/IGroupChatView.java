package com.prilavex.peiyin.group.message;

/**
 * The group chat screen that GroupChatPresenter serves.
 */
public interface IGroupChatView {
}
