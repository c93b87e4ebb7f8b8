package com.prilavex.peiyin.net.entity;

import com.prilavex.peiyin.database.group.ChatGroup;

import java.io.Serializable;
import java.util.List;

/**
 * The user's groups as one page.
 */
public class ChatGroupWrapper implements Serializable {
    public int num;
    public List<ChatGroup> lists;
}
