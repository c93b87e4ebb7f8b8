package com.prilavex.peiyin.database.group.message;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A message of a chat group (gotyeId) kept for an account. isDeleted marks a message whose task
 * was deleted.
 */
@Table(name = "group_chat_message")
public class GroupChatMessage implements Serializable {

    @Id(column = "id")
    private String id;

    @Column(column = "accountName")
    private String accountName;

    @Column(column = "gotyeId")
    private String gotyeId;

    @Column(column = "isDeleted")
    private boolean isDeleted;

    public boolean isDeleted() {
        return isDeleted;
    }
}
