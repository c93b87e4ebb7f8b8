/*
 * Declares the database operations on ChatMessage rows. Most queries and updates take an
 * accountName first; the others take a row id, a message or list, or nothing at all.
 */
package com.prilavex.peiyin.database.message;

import com.lidroid.xutils.DbUtils;

import java.util.List;

/**
 * ChatMessage table access, rows scoped by accountName.
 */
public interface IChatMessageHandler {

    void setDbUtils(DbUtils dbUtils);

    boolean saveOrUpdateMessageList(List<ChatMessage> msgList);

    boolean saveOrUpdateMessage(ChatMessage msg);

    List<ChatMessage> findMessageListByUserId(String accountName, String userId, int count);

    List<ChatMessage> findMessageListByCid(String accountName, String cid);

    /**
     * An overload of the query above that adds the time limit beforeTime to the count.
     */
    List<ChatMessage> findMessageListByUserId(String accountName, String userId, int count, long beforeTime);

    List<ChatMessage> findLastedMessageListByUserId(String accountName);

    int findUnreadMsgCount(String accountName);

    long findMessageCount(String accountName);

    /**
     * An overload narrowed to one conversation partner, unlike the account-wide count above.
     */
    int findUnreadMsgCount(String accountName, String userid);

    boolean updateAllListUpdateState(String accountName, boolean isUpdate);

    boolean updateAllListUpdateStateByUserId(String accountName, String userId, boolean isUpdate);

    boolean updateMessageListReadStateByUserId(String accountName, String userId, boolean isReaded);

    boolean updateMessageReadStateById(String Id, boolean isReaded);

    /**
     * Takes the state value to replace and the state value to write in its place.
     */
    boolean updateMessageListSendState(String accountName, int orgSendState, int targetSendState);

    void updateUnreadMsgCount(String accountName, String userId, int unreadCount);

    boolean deleteMessageList(String accountName);

    boolean deleteChatMessageById(String id);

    boolean deleteMessageListByType(String accountName, String userId);

    void clearAllMessage();

    void updataUserMessageReaded(String id);
}
