/*
 * Keeps one-to-one messages and per-peer conversation rows in two xUtils tables, created in the
 * constructor. Queries are built with Selector, and state or read flags are changed with raw SQL
 * through exec. A conversation row's id is built from the user and peer uids. Its unread count is
 * not stored but counted each time conversations are listed. The private save, exec, findAll and
 * count helpers turn every DbException into a log line and a fallback value.
 */
package com.prilavex.peiyin.justalk.chat.database.msg;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.prilavex.peiyin.view.CLog;

import java.util.Collections;
import java.util.List;

/**
 * Stores the messages between the local user (uid) and peers (tid), and one conversation row per
 * peer. Message lists come oldest first; the message being edited (STATE_EDIT) is kept apart from
 * them. Errors are logged and turned into false, null or 0.
 */
public class MsgDbHelper implements IUserMsgDbHelper, IUserMsgGroupDbHelper {

	private static final String TAG = "MsgDbHelper";
	private DbUtils mDbUtils;

	public MsgDbHelper(DbUtils dbUtils) {
		mDbUtils = dbUtils;
		try {
			// A failure here is only logged. Later calls then fail one by one and return their
			// fallback value.
			mDbUtils.createTableIfNotExist(MessageDb.class);
			mDbUtils.createTableIfNotExist(MessageGroupDb.class);
		} catch (DbException e) {
			CLog.e(TAG, "create tables:" + e);
		}
	}

	@Override
	public List<MessageDb> getRecentUserMessageList(int uid, int tid, int limit) {
		// Long.MAX_VALUE as the time bound lets every message through, so this returns the newest
		// limit messages.
		return getUserMessageList(uid, tid, null, limit, Long.MAX_VALUE);
	}

	/**
	 * The newest limit messages created before timestamp, oldest first; a non-null cid keeps only
	 * that call room's messages.
	 */
	@Override
	public List<MessageDb> getUserMessageList(int uid, int tid, String cid, int limit, long timestamp) {
		// Draft rows with STATE_EDIT are left out, so a saved draft never shows in the history.
		Selector selector = Selector.from(MessageDb.class).where("uid", "=", uid).and("tid", "=", tid)
				.and("state", "!=", MessageDb.STATE_EDIT).and("createTime", "<", timestamp);
		if (cid != null) {
			selector.and("cid", "=", cid);
		}
		// Sorting descending with a limit takes the newest rows. E.g. a limit of 20 over 50 rows
		// keeps rows 31 to 50, which the reverse below puts oldest first.
		List<MessageDb> list = findAll(selector.orderBy("createTime", true).limit(limit));
		// A query error gives null, not an empty list, and callers must handle both.
		if (list != null) {
			Collections.reverse(list);
		}
		return list;
	}

	@Override
	public boolean deleteUserMsg(String id) {
		try {
			mDbUtils.deleteById(MessageDb.class, id);
			return true;
		} catch (DbException e) {
			CLog.e(TAG, "deleteUserMsg:" + e);
		}
		return false;
	}

	@Override
	public boolean saveOrUpdateUserMsg(MessageDb message) {
		return save(message);
	}

	@Override
	public boolean setUserMsgReaded(int uid, int tid) {
		// Marks every message with this peer as read, whatever its state.
		return exec("update MessageDb set isReaded = 1 where uid = ? and tid = ?", uid, tid);
	}

	@Override
	public MessageDb getMessageDb(String id) {
		try {
			return mDbUtils.findById(MessageDb.class, id);
		} catch (DbException e) {
			CLog.e(TAG, "getMessageDb:" + e);
		}
		return null;
	}

	@Override
	public boolean updateUserMsgState(String id, int state) {
		return exec("update MessageDb set state = ? where id = ?", state, id);
	}

	@Override
	public MessageDb getEditMsg(int uid, int tid) {
		// If several drafts exist, the newest one is returned.
		List<MessageDb> list = findAll(Selector.from(MessageDb.class).where("uid", "=", uid).and("tid", "=", tid)
				.and("state", "=", MessageDb.STATE_EDIT).orderBy("createTime", true).limit(1));
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<MessageGroupDb> getUserMsgGroupList(int uid, int limit, long timestamp) {
		List<MessageGroupDb> list = findAll(Selector.from(MessageGroupDb.class).where("uid", "=", uid)
				.and("recentMsgTime", "<", timestamp).orderBy("recentMsgTime", true).limit(limit));
		if (list != null) {
			for (MessageGroupDb group : list) {
				// One count query runs per listed conversation to fill in its unread number.
				group.setUnReadCount(getUnreadUserMsgCount(uid, group.getTid()));
			}
		}
		return list;
	}

	@Override
	public List<MessageGroupDb> getRecentUserMsgGroupList(int uid, int limit) {
		return getUserMsgGroupList(uid, limit, Long.MAX_VALUE);
	}

	@Override
	public MessageGroupDb getUserMsgGroupDb(int uid, int tid) {
		try {
			// The conversation id is uid, "t", then tid, e.g. uid 7 and peer 12 give "7t12".
			return mDbUtils.findById(MessageGroupDb.class, uid + "t" + tid);
		} catch (DbException e) {
			CLog.e(TAG, "getUserMsgGroupDb:" + e);
		}
		return null;
	}

	@Override
	public boolean saveOrUpdateUserMsgGroup(MessageDb message) {
		if (message == null) {
			return false;
		}
		// The existing row, null if there is none, is passed to the factory together with the
		// message. A null result is not saved.
		return save(MessageGroupDbFactory.copyUserMessageDb(
				getUserMsgGroupDb(message.getSelfUid(), message.getPeerUid()), message));
	}

	@Override
	public boolean deleteUserMsgGroup(String id) {
		try {
			mDbUtils.deleteById(MessageGroupDb.class, id);
			return true;
		} catch (DbException e) {
			CLog.e(TAG, "deleteUserMsgGroup:" + e);
		}
		return false;
	}

	@Override
	public int getUserMsgNum(int uid) {
		return count(Selector.from(MessageDb.class).where("uid", "=", uid));
	}

	@Override
	public int getUserMsgGroupNum(int uid) {
		return count(Selector.from(MessageGroupDb.class).where("uid", "=", uid));
	}

	@Override
	public int getAllUnreadUserMsgCount(int uid) {
		// Counts unread messages across all of the user's peers.
		return count(Selector.from(MessageDb.class).where("uid", "=", uid).and("isReaded", "=", false));
	}

	@Override
	public int getUnreadUserMsgCount(int uid, int tid) {
		return count(Selector.from(MessageDb.class).where("uid", "=", uid).and("tid", "=", tid)
				.and("isReaded", "=", false));
	}

	@Override
	public boolean clearAllMsgsAndGroup(int uid) {
		try {
			// Messages are deleted before conversations. If the second delete fails, the first
			// stays done and false is returned.
			mDbUtils.delete(MessageDb.class, WhereBuilder.b("uid", "=", uid));
			mDbUtils.delete(MessageGroupDb.class, WhereBuilder.b("uid", "=", uid));
			return true;
		} catch (DbException e) {
			CLog.e(TAG, "clearAllMsgsAndGroup:" + e);
		}
		return false;
	}

	private boolean save(Object entity) {
		// A null entity is refused without touching the database.
		if (entity == null) {
			return false;
		}
		try {
			mDbUtils.saveOrUpdate(entity);
			return true;
		} catch (DbException e) {
			CLog.e(TAG, "save:" + e);
		}
		return false;
	}

	private boolean exec(String sql, Object... args) {
		try {
			mDbUtils.execNonQuery(new SqlInfo(sql, args));
			return true;
		} catch (DbException e) {
			CLog.e(TAG, "exec:" + e);
		}
		return false;
	}

	private <T> List<T> findAll(Selector selector) {
		try {
			return mDbUtils.findAll(selector);
		} catch (DbException e) {
			CLog.e(TAG, "findAll:" + e);
		}
		return null;
	}

	private int count(Selector selector) {
		try {
			// The library's long count is narrowed to int.
			return (int) mDbUtils.count(selector);
		} catch (DbException e) {
			CLog.e(TAG, "count:" + e);
		}
		return 0;
	}
}
