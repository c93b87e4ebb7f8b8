/*
 * Stores and queries chat messages in a ChatMessage table through an xUtils DbUtils handle, which
 * is set in the constructor or replaced by setDbUtils. Each query and update method first checks
 * that handle and its required strings with isEmpty. It then runs either a Selector/WhereBuilder
 * call or raw SQL, and turns a DbException into a failure value of false, null, zero or nothing.
 * Raw-SQL reads return a Cursor that one of two private mappers converts into ChatMessage objects
 * and closes. Most per-account and per-user operations only touch rows whose cid is null, while
 * findMessageListByCid reads only rows carrying a given cid.
 */
package com.prilavex.peiyin.database.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.text.TextUtils;

import com.prilavex.peiyin.view.CLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageHandler implements IChatMessageHandler{
	private final static String TAG = "ChatMessageHandler";
	/**
	 * Every operation reads this handle; while it is null each method returns its failure value
	 * without touching the database.
	 */
	private DbUtils mDbUtils = null; 

	public ChatMessageHandler(DbUtils db){
		this.mDbUtils = db;
		try {
			// Creating the table up front lets the raw-SQL queries below, which name ChatMessage
			// directly, find it; a DbException is only printed, so construction still completes.
			mDbUtils.createTableIfNotExist(ChatMessage.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setDbUtils(DbUtils dbUtils) {
		mDbUtils = dbUtils;
	}
	@Override
	public boolean saveOrUpdateMessageList(List<ChatMessage> msgList) {
		CLog.d(TAG,"saveOrUpdateMessageList");
		// An empty list returns false, the same value as a database failure, so callers cannot
		// tell the two apart.
		if(mDbUtils == null || msgList == null || msgList.isEmpty())
			return false;
			
		try {
			// DbUtils decides for each entity whether to insert or update; one failure makes the
			// whole call report false.
			mDbUtils.saveOrUpdateAll(msgList);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	@Override
	public boolean saveOrUpdateMessage(ChatMessage msg) {
		CLog.d(TAG,"saveOrUpdateMessage");
		if(mDbUtils == null || msg == null)
			return false;

		try {
			mDbUtils.saveOrUpdate(msg);
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"saveOrUpdateMessage DbException:" + e);
			return false;
		}
		return true;
	}
	@Override
	public List<ChatMessage> findMessageListByUserId(String accountName, String userId, int count) {
		CLog.d(TAG,"findMessageListByUserId");
		List<ChatMessage> msgList = null;

		// Invalid input returns null, while a failed query returns an empty list, because the
		// mapper below always builds a list.
		if(mDbUtils == null || isEmpty(accountName) || isEmpty(userId) || count <= 0)
			return msgList;

			Cursor cursor = null;

			try {
				// Only accountName and userId are bound as parameters; count is concatenated into
				// the LIMIT clause, which is why it must be positive. With count 20 this returns
				// the 20 newest rows, newest at index 0. In SQL, content != '' is also not true
				// for a NULL content, so rows with empty or missing content are both left out.
				cursor = mDbUtils.execQuery(new SqlInfo("select * from ChatMessage where accountName = ? and userId = ?"
						+ " and cid is null and content != '' order by createTime desc limit(" + count + ")", accountName, userId));
			} catch (DbException e) {
				e.printStackTrace();
				CLog.d(TAG,"findMessageListByUserId DbException:" + e);
			}

			// If execQuery threw, cursor is still null here and the mapper returns an empty list.
			msgList = getChatMessageListFromCursor(cursor);
			return msgList;
	}
	@Override
	public List<ChatMessage> findMessageListByCid(String accountName, String cid) {
		CLog.d(TAG,"findMessageListByCid");
		List<ChatMessage> msgList = null;
		
		if(mDbUtils == null || isEmpty(accountName) || isEmpty(cid))
			return msgList;

			Cursor cursor = null;

			try {
				// Unlike the userId query, this one orders oldest first and has no cid-is-null
				// filter, since it selects by cid.
				cursor = mDbUtils.execQuery(new SqlInfo("select * from ChatMessage where accountName = ? and cid = ?"
						+ " and content != '' order by createTime asc", accountName, cid));
			} catch (DbException e) {
				e.printStackTrace();
				CLog.d(TAG,"findMessageListByCid DbException:" + e);
			}

			msgList = getChatMessageListFromCursor(cursor);
			return msgList;
	}
	/**
	 * Copies every cursor row, by column name, into a new ChatMessage and closes the cursor; a
	 * null or empty cursor gives an empty list, never null.
	 */
	private List<ChatMessage> getChatMessageListFromCursor(Cursor cursor) {
		CLog.d(TAG,"getChatMessageListFromCursor");
		ChatMessage msg;
		List<ChatMessage> msgList = new ArrayList<ChatMessage>();
		int columnIndex = 0;

		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				msg = new ChatMessage();

				columnIndex = cursor.getColumnIndex("id");
				msg.setId(cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex("accountName");
				msg.setAccountName(cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex("createTime");
				msg.setCreateTime(cursor.getLong(columnIndex));

				columnIndex = cursor.getColumnIndex("msgId");
				msg.setMsgId(cursor.getLong(columnIndex));

				columnIndex = cursor.getColumnIndex("type");
				msg.setType(cursor.getInt(columnIndex));

				columnIndex = cursor.getColumnIndex("content");
				msg.setContent(cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex("isUpdate");
				// Flags are stored as integers, and only exactly 1 counts as true; 0 or any other
				// value becomes false.
				if (cursor.getInt(columnIndex) == 1) {
					msg.setUpdate(true);
				} else {
					msg.setUpdate(false);
				}

				columnIndex = cursor.getColumnIndex("isReceive");
				if (cursor.getInt(columnIndex) == 1) {
					msg.setReceive(true);
				} else {
					msg.setReceive(false);
				}

				columnIndex = cursor.getColumnIndex("isReaded");
				if (cursor.getInt(columnIndex) == 1) {
					msg.setReaded(true);
				} else {
					msg.setReaded(false);
				}

				columnIndex = cursor.getColumnIndex("state");
				msg.setState(cursor.getInt(columnIndex));

				columnIndex = cursor.getColumnIndex("dataLen");
				msg.setDataLen(cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex("fileKey");
				msg.setFileKey(cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex("userId");
				msg.setUserId(cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex("userName");
				msg.setUserName(cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex("userAvatarUrl");
				msg.setUserAvatarUrl(cursor.getString(columnIndex));

				columnIndex = cursor.getColumnIndex("userType");
				msg.setUserType(cursor.getInt(columnIndex));

				columnIndex = cursor.getColumnIndex("cid");
				msg.setCid(cursor.getString(columnIndex));

				// tyid and pic_file_key are mapped only here; getLastedChatMessageList leaves both
				// unset on its results.
				columnIndex = cursor.getColumnIndex("tyid");
				msg.setTyid(cursor.getInt(columnIndex));
				
				columnIndex = cursor.getColumnIndex("pic_file_key");
				msg.setPicFileKey(cursor.getString(columnIndex));
				
				CLog.d(TAG,"getChatMessageListFromCursor msg:" + msg.toString());
				msgList.add(msg);

				cursor.moveToNext();
			}
		}
		// Closing here means callers receive only the detached list and never manage the cursor.
		if (cursor != null)
			cursor.close();
		return msgList;
	}
	@Override
	public List<ChatMessage> findMessageListByUserId(String accountName, String userId, int count, long beforeTime) {
		CLog.d(TAG,"findMessageListByUserId");
		List<ChatMessage> msgList = null;

		if(mDbUtils == null) {
			CLog.d(TAG,"findMessageListByUserId mDbUtils == null");
			return null;
		}

		if(isEmpty(accountName)){
			CLog.d(TAG,"findMessageListByUserId accountName is null");
			return null;
		}
		
		if(isEmpty(userId)){
			CLog.d(TAG,"findMessageListByUserId userId is null");
			return null;
		}
		
		if(count <= 0){
			CLog.d(TAG,"findMessageListByUserId count <= 0");
			return null;
		}
		
		// Comparison is strictly less than, so paging by the oldest loaded createTime does not
		// repeat it: if the oldest shown message has createTime 1000, the next page holds up to
		// count rows below 1000, newest first.
		if(beforeTime <= 0){
			CLog.d(TAG,"findMessageListByUserId beforeTime <= 0");
			return null;
		}

		try {
			// orderBy with true sorts descending, matching the newest-first order of the raw-SQL
			// overload.
			msgList = mDbUtils.findAll(Selector.from(ChatMessage.class).where("accountName", "=",accountName).and("userId", 
					"=", userId).and("createTime", "<", beforeTime).and("content", "!=", "").and("cid", "=", null).orderBy("createTime", true).limit(count));
		} catch (DbException e) {
			// Here a failure leaves msgList null, unlike the other overload, which returns an
			// empty list on failure.
			CLog.d(TAG,"findMessageListByUserId DbException:" + e);
			e.printStackTrace();
		}
		
		return msgList;
	}
	@Override
	public List<ChatMessage> findLastedMessageListByUserId(String accountName) {
		CLog.d(TAG,"findLastedMessageListByUserId");
		List<ChatMessage> msgList = null;

		if (mDbUtils == null || isEmpty(accountName))
			return msgList;

		try {
			// The subquery finds each userId's latest createTime within the account; joining back
			// selects the row or rows at that time, so a user whose two messages share the latest
			// time contributes both.
			Cursor cursor = mDbUtils.execQuery(new SqlInfo(
					"select ChatMessage.* from ChatMessage ,(select userId,max(createTime) as maxtime from ChatMessage where accountName=?"
							+ " group by userId) a where ChatMessage.userId=a.userId and ChatMessage.createTime=a.maxtime order by ChatMessage.createTime desc",
					accountName));
			// The mapper is called inside the try because it declares DbException; a database that
			// cannot be opened is caught too and also yields null.
			msgList = getLastedChatMessageList(cursor);
		} catch (DbException e) {
			CLog.e(TAG,"findLastedMessageListByUserId DbException");
			e.printStackTrace();
		}catch (SQLiteCantOpenDatabaseException e) {
			CLog.e(TAG,"findLastedMessageListByUserId SQLiteCantOpenDatabaseException");
			e.printStackTrace();
		}
		return msgList;
	}
	/**
	 * Returns null for a null cursor, otherwise a list of latest rows whose cid is empty.
	 */
	private List<ChatMessage> getLastedChatMessageList(Cursor cursor) throws DbException {
		CLog.d(TAG,"getLastedChatMessageList");
        ChatMessage msg;
		List<ChatMessage> msgList = null;
		int columnIndex = 0;
		String cid = null;

		if (cursor == null)
			return msgList;

		msgList = new ArrayList<ChatMessage>();
		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				columnIndex = cursor.getColumnIndex("id");
				String id = cursor.getString(columnIndex);
				//判断是否已经处理过，避免重复处理相同id
				boolean isExist = false;
				// Linear scan over messages already collected, so the cost grows with the square
				// of the row count; only messages that were added can be matched.
				for(ChatMessage temp : msgList){
					if(temp.getId().equals(id)){
						isExist = true;
					}
				}
				if(!isExist){
					msg = new ChatMessage();

					msg.setId(id);

					columnIndex = cursor.getColumnIndex("accountName");
					msg.setAccountName(cursor.getString(columnIndex));

					columnIndex = cursor.getColumnIndex("createTime");
					msg.setCreateTime(cursor.getLong(columnIndex));

					columnIndex = cursor.getColumnIndex("msgId");
					msg.setMsgId(cursor.getLong(columnIndex));

					columnIndex = cursor.getColumnIndex("type");
					msg.setType(cursor.getInt(columnIndex));

					columnIndex = cursor.getColumnIndex("content");
					msg.setContent(cursor.getString(columnIndex));

					columnIndex = cursor.getColumnIndex("isUpdate");
					if (cursor.getInt(columnIndex) == 1) {
						msg.setUpdate(true);
					} else {
						msg.setUpdate(false);
					}

					columnIndex = cursor.getColumnIndex("isReceive");
					if (cursor.getInt(columnIndex) == 1) {
						msg.setReceive(true);
					} else {
						msg.setReceive(false);
					}

					columnIndex = cursor.getColumnIndex("isReaded");
					if (cursor.getInt(columnIndex) == 1) {
						msg.setReaded(true);
					} else {
						msg.setReaded(false);
					}

					columnIndex = cursor.getColumnIndex("state");
					msg.setState(cursor.getInt(columnIndex));

					columnIndex = cursor.getColumnIndex("dataLen");
					msg.setDataLen(cursor.getString(columnIndex));

					columnIndex = cursor.getColumnIndex("fileKey");
					msg.setFileKey(cursor.getString(columnIndex));

					columnIndex = cursor.getColumnIndex("userId");
					msg.setUserId(cursor.getString(columnIndex));

					columnIndex = cursor.getColumnIndex("userName");
					msg.setUserName(cursor.getString(columnIndex));

					columnIndex = cursor.getColumnIndex("userAvatarUrl");
					msg.setUserAvatarUrl(cursor.getString(columnIndex));
					
					columnIndex = cursor.getColumnIndex("userType");
					msg.setUserType(cursor.getInt(columnIndex));

					columnIndex = cursor.getColumnIndex("cid");
					cid = cursor.getString(columnIndex);
					// The subquery does not filter on cid, so if a user's latest row has a cid,
					// that user is dropped entirely rather than falling back to an earlier message
					// without one.
					if(TextUtils.isEmpty(cid)){
						msgList.add(msg);
					}
            }
				cursor.moveToNext();
			}
		}
		// The cursor is known to be non-null at this point, because null returned earlier.
		cursor.close();
		return msgList;
	}
	@Override
	public int findUnreadMsgCount(String accountName) {
		CLog.d(TAG,"findUnreadMsgCount");
		int count = 0;
		List<ChatMessage> msgList = null;

		if (mDbUtils == null || isEmpty(accountName))
			return count;

		try {
			msgList = mDbUtils.findAll(Selector.from(ChatMessage.class).where("accountName", "=", accountName).and(
					"isReaded", "=", false).and("cid", "=", null));
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"findUnreadMsgCount DbException:" + e);
		}

		if (msgList != null)
			count = msgList.size();

		return count;
		}
	@Override
	public long findMessageCount(String accountName) {
		CLog.d(TAG,"findMessageCount");
		long count = 0;

		if (mDbUtils == null || isEmpty(accountName))
			return count;

		try {
			count = mDbUtils.count(Selector.from(ChatMessage.class).where("accountName", "=", accountName).and("cid", "=", null));
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"findMessageCount DbException:" + e);
		}
		return count;
	}
	@Override
	public int findUnreadMsgCount(String accountName, String userid) {
		CLog.d(TAG,"findUnreadMsgCount");
		int count = 0;
		List<ChatMessage> msgList = null;

		if (mDbUtils == null || isEmpty(accountName))
			return count;

		try {
			msgList = mDbUtils.findAll(Selector.from(ChatMessage.class).where("accountName", "=", accountName).and(
					"isReaded", "=", false).and("userId", "=", userid).and("cid", "=", null));
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"findUnreadMsgCount DbException:" + e);
		}

		if (msgList != null)
			count = msgList.size();

		return count;
	}
	@Override
	public boolean updateAllListUpdateState(String accountName, boolean isUpdate) {
		CLog.d(TAG,"updateAllListUpdateState");
		if (mDbUtils == null || isEmpty(accountName))
			return false;

		try {
			mDbUtils.execNonQuery(new SqlInfo("update ChatMessage set isUpdate = " + (isUpdate ? 1 : 0) + " where accountName=?",
					accountName));
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"updateAllListUpdateState DbException:" + e);
			return false;
		}

		return true;
	}
	@Override
	public boolean updateAllListUpdateStateByUserId(String accountName, String userId, boolean isUpdate) {
		CLog.d(TAG,"updateAllListUpdateStateByUserId");
		if (mDbUtils == null || isEmpty(accountName) || isEmpty(userId))
			return false;

		try {
			mDbUtils.execNonQuery(new SqlInfo("update ChatMessage set isUpdate = " + (isUpdate ? 1 : 0) + " where accountName=?"
					+ " and userId = ?", accountName, userId));
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"updateAllListUpdateStateByUserId DbException:" + e);
			return false;
		}

		return true;
	}
	@Override
	public boolean updateMessageListReadStateByUserId(String accountName, String userId, boolean isReaded) {
		CLog.d(TAG,"updateMessageListReadStateByUserId");
		if (mDbUtils == null || isEmpty(accountName) || isEmpty(userId))
			return false;

		try {
			// Unlike the other updates, the 1 or 0 is written inside quotes.
			mDbUtils.execNonQuery(new SqlInfo("update ChatMessage set isReaded = '" + (isReaded ? 1 : 0) + "' where accountName=?"
					+ " and userId = ?", accountName, userId));
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"updateMessageListReadStateByUserId DbException:" + e);
			return false;
		}

		return true;
	}
	@Override
	public boolean updateMessageReadStateById(String Id, boolean isReaded) {
		CLog.d(TAG,"updateMessageReadStateById");
		if (mDbUtils == null || isEmpty(Id))
			return false;

		try {
			// Only the id is bound; the 1 or 0 is built into the statement text.
			mDbUtils.execNonQuery(new SqlInfo("update ChatMessage set isReaded = " + (isReaded ? 1 : 0) + " where id=?", Id));
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"updateMessageReadStateById DbException:" + e);
			return false;
		}

		return true;
	}
	@Override
	public boolean updateMessageListSendState(String accountName,int orgSendState,int targetSendState) {
		CLog.d(TAG,"updateMessageListSendState");
		if (mDbUtils == null || isEmpty(accountName))
			return false;

		try {
			mDbUtils.execNonQuery(new SqlInfo("update ChatMessage set state = '" + targetSendState + "' where accountName = ?"
					+ " and state = '" + orgSendState + "'", accountName));
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"updateMessageListSendState DbException:" + e);
			return false;
		}
		return true;
	}
	@Override
	public void updateUnreadMsgCount(String accountName, String userId, int unreadCount) {
		CLog.d(TAG,"updateUnreadMsgCount");
		if (mDbUtils == null || isEmpty(accountName))
			return;

		try {
			mDbUtils.execNonQuery(new SqlInfo("update ChatMessage set unreadCount = '" + unreadCount + "' where accountName = ?"
					+ " and userId = ?", accountName, userId));
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"updateUnreadMsgCount DbException:" + e);
		}
		
	}
	@Override
	public boolean deleteMessageList(String accountName) {
		CLog.d(TAG,"deleteMessageList");
		if (mDbUtils == null || isEmpty(accountName))
			return false;
		try {
			mDbUtils.delete(ChatMessage.class,
					WhereBuilder.b("accountName", "=", accountName).and("cid", "=", null));
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"deleteMessageList DbException:" + e);
			return false;
		}
		return true;
	}
	@Override
	public boolean deleteChatMessageById(String id) {
		CLog.d(TAG,"deleteGroupMessageById");
		if (mDbUtils == null || isEmpty(id))
			return false;
		try {
			mDbUtils.deleteById(ChatMessage.class, id);
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"deleteGroupMessageById DbException:" + e);
			return false;
		}
		return true;
	}
	@Override
	public boolean deleteMessageListByType(String accountName, String userId) {
		CLog.d(TAG,"deleteMessageListByType");
		if (mDbUtils == null || isEmpty(accountName) || isEmpty(userId)) {
			return false;
		}
		try {
			mDbUtils.delete(ChatMessage.class, WhereBuilder.b("accountName", "=", accountName).and("userId", "=",
					userId).and("cid", "=", null));
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"deleteMessageListByType DbException:" + e);
			return false;
		}

		return true;
		}
	/**
	 * Same test as TextUtils.isEmpty, null or length zero, but it also logs which case was hit.
	 */
	private boolean isEmpty(String str){
		boolean ret = false;
		if(str == null){
			ret = true;
			CLog.d(TAG,"isEmpty str == null");
		}else if(str.isEmpty()){
			ret = true;
			CLog.d(TAG,"isEmpty str.isEmpty()");
		}
		return ret;
	}
	@Override
	public void clearAllMessage() {
		if(mDbUtils == null) {
			CLog.d(TAG,"clearAllMessage mDbUtils == null");
			return;
		}
		try {
			mDbUtils.deleteAll(ChatMessage.class);
		} catch (DbException e) {
			e.printStackTrace();
			CLog.d(TAG,"clearAllMessage DbException:" + e);
		}
	}
	@Override
	public void updataUserMessageReaded(String id) {
		CLog.d(TAG,"updataUserMessageReaded");
		if(mDbUtils == null || isEmpty(id)){
			return;
		}else{
			try{
				mDbUtils.execNonQuery(new SqlInfo("update ChatMessage set isReaded = 1 where id = ?", id));
			}catch(DbException e){
				e.printStackTrace();
				CLog.d(TAG,"updataUserMessageReaded DbException:" + e);
			}
		}
	
	}
}
