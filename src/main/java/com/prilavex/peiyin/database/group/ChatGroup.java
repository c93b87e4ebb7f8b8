package com.prilavex.peiyin.database.group;

public class ChatGroup implements java.io.Serializable {
}
