/*
 * Declares access to the Contactor table: reading, saving and deleting contacts, setting one
 * contact's state or unread count, and reading unread counts. Single contacts are found by their
 * string id; the list and the overall count are found by accountName.
 */
package com.prilavex.peiyin.database.contactor;

import com.lidroid.xutils.DbUtils;

import java.util.List;

/**
 * Contactor table access, rows scoped by accountName.
 */
public interface IContactorHandler {

    void setDbUtils(DbUtils dbUtils);

    List<Contactor> findContactorList(String accountName);

    Contactor findContactor(String id);

    void saveOrUpdateContactor(Contactor contactor);

    void updateContactorState(String contactorId, int state);

    void updateContactorUnreadCount(String contactorId, int unreadCount);

    void clearContactor(String contactorId);

    void saveOrUpdateContactorList(List<Contactor> contactorList);

    void deleteContactor(String contactorId);

    int getAllUnreadCount(String accountName);

    int getUnreadCount(String contactorId);
}
