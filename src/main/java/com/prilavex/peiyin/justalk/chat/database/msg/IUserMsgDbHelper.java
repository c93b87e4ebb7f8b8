/*
 * Declares message-level chat storage, with a conversation picked by the uid and tid pair and a
 * single message by its string id; MsgDbHelper supplies these through DataBaseHelperManager.
 */
package com.prilavex.peiyin.justalk.chat.database.msg;

import java.util.List;

public interface IUserMsgDbHelper {

	/**
	 * 获取最近聊天消息列表
	 * 
	 * @param uid
	 * @param tid
	 * @param limit
	 *            个数
	 */
	public List<MessageDb> getRecentUserMessageList(int uid, int tid, int limit);

	public List<MessageDb> getUserMessageList(int uid, int tid, String cid, int limit,
			long timestamp);

	public boolean deleteUserMsg(String id);

	/**
	 * 保存聊天消息到本地数据库
	 * 
	 * @param message
	 */
	public boolean saveOrUpdateUserMsg(MessageDb message);

	public boolean setUserMsgReaded(int uid, int tid);

	public MessageDb getMessageDb(String id);

	public boolean updateUserMsgState(String id, int state);
	
	public MessageDb getEditMsg(int uid, int tid);
}
