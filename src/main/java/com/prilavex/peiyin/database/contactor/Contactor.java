/*
 * Row of the Contactor table, mapped through xUtils annotations: one contact of an account, with
 * the latest message's content, type and time, a state, an update flag and an unread count.
 */
package com.prilavex.peiyin.database.contactor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One chat contact of an account, with its latest message and unread count.
 */
@Table(name = "Contactor")
public class Contactor implements Serializable {

    /**
     * Text key; findContactor and the per-contact updates in IContactorHandler look rows up by it.
     */
    @Id(column = "id")
    public String id;

    @Column(column = "accountName")
    public String accountName;

    @Column(column = "content")
    public String content;

    @Column(column = "msgtype")
    public int msgtype;

    @Column(column = "state")
    public int state;

    @Column(column = "isUpdate")
    public int isUpdate;

    @Column(column = "unreadCount")
    public int unreadCount;

    @Column(column = "createTime")
    public long createTime;
}
