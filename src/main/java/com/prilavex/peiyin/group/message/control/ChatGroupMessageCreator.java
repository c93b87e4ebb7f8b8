package com.prilavex.peiyin.group.message.control;

import com.prilavex.peiyin.database.group.message.GroupChatMessage;
import com.prilavex.peiyin.group.GroupMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the messages of a group chat; GroupChatPresenter keeps one per chat. A message from the
 * server carries only the sender's uid: the group's members give its nickname and avatar.
 */
public class ChatGroupMessageCreator {

    private final Map<Integer, GroupMember> members = new HashMap<>();

    public void setMembers(List<GroupMember> list) {
        if (list == null) return;
        for (GroupMember member : list) {
            members.put(member.uid, member);
        }
    }

    /** Fills in the sender's nickname and avatar; a sender no longer in the group keeps what it had. */
    public GroupChatMessage create(GroupChatMessage message) {
        GroupMember member = members.get(message.getFromUid());
        if (member != null) {
            message.setNickname(member.nickname);
            message.setAvatar(member.avatar);
        }
        return message;
    }
}
