/*
 * Declares conversation-list storage for one user uid, covering listing, counts, unread totals and
 * clearing; MsgDbHelper supplies it alongside the message operations.
 */
package com.prilavex.peiyin.justalk.chat.database.msg;

import java.util.List;

public interface IUserMsgGroupDbHelper {

	/**
	 * 获取聊天组
	 */
	public List<MessageGroupDb> getUserMsgGroupList(int uid, int limit, long timestamp);

	/**
	 * 获取最近聊天组消息 显示
	 * 
	 * @param uid
	 * @param limit
	 */
	public List<MessageGroupDb> getRecentUserMsgGroupList(int uid, int limit);

	public MessageGroupDb getUserMsgGroupDb(int uid, int tid);

	/**
	 * 更新组表
	 * */
	public boolean saveOrUpdateUserMsgGroup(MessageDb message);
	
	public boolean deleteUserMsgGroup(String id);

	/**
	 * 获取消息的个数
	 * 
	 * @param uid
	 */
	public int getUserMsgNum(int uid);

	public int getUserMsgGroupNum(int uid);

	/**
	 * 获取未读消息个数
	 * 
	 * @param uid
	 */
	public int getAllUnreadUserMsgCount(int uid);
	
	public int getUnreadUserMsgCount(int uid, int tid);

	public boolean clearAllMsgsAndGroup(int uid);
}
