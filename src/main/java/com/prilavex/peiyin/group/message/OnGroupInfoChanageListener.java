package com.prilavex.peiyin.group.message;

import com.prilavex.peiyin.database.group.ChatGroup;

/**
 * Told when a group's name, introduction, avatar or tags change.
 */
public interface OnGroupInfoChanageListener {
    void onGroupInfoChanage(ChatGroup newGroup, String tab);
}
