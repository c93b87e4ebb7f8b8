package com.prilavex.peiyin.database.group.message;

public class GroupChatMessage implements java.io.Serializable {
}
