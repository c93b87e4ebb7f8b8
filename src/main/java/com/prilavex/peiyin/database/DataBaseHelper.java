/*
 * Holds one DbUtils over the app database and hands it to per-table handler objects built in the
 * constructor. Most public methods pass straight through to one of those handlers, sometimes in a
 * different argument order. Chat groups and group messages have no handler: they are read and
 * written here through xUtils selectors and raw SQL. Callers reach all of this through
 * getInstance, because the constructor is private.
 */
package com.prilavex.peiyin.database;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.course.CourseHandler;
import com.prilavex.peiyin.database.course.ICourseHandler;
import com.prilavex.peiyin.database.coursedraftbox.DraftBoxCourse;
import com.prilavex.peiyin.database.coursedraftbox.DraftBoxCourseHandler;
import com.prilavex.peiyin.database.coursedraftbox.IDraftBoxCourseHandler;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.database.dubbingArt.DubbingArtHandler;
import com.prilavex.peiyin.database.dubbingArt.IDubbingArtHandler;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.message.GroupChatMessage;
import com.prilavex.peiyin.database.searchCourseAuto.ISearchCourseAutoHandler;
import com.prilavex.peiyin.database.searchCourseAuto.SearchCourseAuto;
import com.prilavex.peiyin.database.searchCourseAuto.SearchCourseAutoHandler;
import com.prilavex.peiyin.database.searchCourseHistory.ISearchCourseHistoryHandler;
import com.prilavex.peiyin.database.searchCourseHistory.SearchCourseHistory;
import com.prilavex.peiyin.database.searchCourseHistory.SearchCourseHistoryHandler;
import com.prilavex.peiyin.database.searchUserHistory.ISearchUserHistoryHandler;
import com.prilavex.peiyin.database.searchUserHistory.SearchUserHistory;
import com.prilavex.peiyin.database.searchUserHistory.SearchUserHistoryHandler;
import com.prilavex.peiyin.database.word.IWordHandler;
import com.prilavex.peiyin.database.word.Word;
import com.prilavex.peiyin.database.word.WordHandler;

import java.util.List;

/**
 * The app's local database: one SQLite file opened with the application's context, and the entry
 * to all its tables. Methods taking a uid or accountName act on that user's rows only. Errors are
 * printed and turned into false, null or 0.
 */
public class DataBaseHelper {

	/**
	 * File name of the SQLite database; any other name would open a different, empty file.
	 */
	private static final String DB_NAME = "ishow_dubbing.db";
	/**
	 * Replaced rather than reused when the application context changes; access goes through
	 * getInstance's synchronized lock.
	 */
	private static DataBaseHelper mInstance;

	/**
	 * Kept only so that getInstance can tell whether the application object has changed.
	 */
	private final Context mContext;
	/**
	 * One helper shared by every handler below, so all their tables live in the same file.
	 */
	private final DbUtils mDbUtils;
	private final ICourseHandler mCourseHandler;
	private final IDraftBoxCourseHandler mDraftBoxCourseHandler;
	private final IDubbingArtHandler mDubbingArtHandler;
	private final IWordHandler mWordHandler;
	private final ISearchCourseAutoHandler mSearchCourseAutoHandler;
	private final ISearchCourseHistoryHandler mSearchCourseHistoryHandler;
	private final ISearchUserHistoryHandler mSearchUserHistoryHandler;

	private DataBaseHelper(Context context) {
		mContext = context;
		mDbUtils = DbUtils.create(context, DB_NAME);
		// The course handler is the only one that also receives the context.
		mCourseHandler = new CourseHandler(mDbUtils, context);
		mDraftBoxCourseHandler = new DraftBoxCourseHandler(mDbUtils);
		mDubbingArtHandler = new DubbingArtHandler(mDbUtils);
		mWordHandler = new WordHandler(mDbUtils);
		mSearchCourseAutoHandler = new SearchCourseAutoHandler(mDbUtils);
		mSearchCourseHistoryHandler = new SearchCourseHistoryHandler(mDbUtils);
		mSearchUserHistoryHandler = new SearchUserHistoryHandler(mDbUtils);
	}

	/**
	 * Opened on first use with the application's context. A new application object (a new
	 * process) gets its own instance.
	 */
	public static synchronized DataBaseHelper getInstance() {
		Context context = IShowDubbingApplication.context;
		// The comparison is by identity: the same application object reuses the instance, and any
		// other object builds a new DbUtils over the same file name.
		if (mInstance == null || mInstance.mContext != context) {
			mInstance = new DataBaseHelper(context);
		}
		return mInstance;
	}

	/**
	 * Gives callers the shared DbUtils for tables that have no method here.
	 */
	public DbUtils getDbUtils() {
		return mDbUtils;
	}

	/* ---------------- downloaded courses ---------------- */

	public boolean saveOrUpdateCourse(Course course) throws DbException {
		// Unlike the rest of this class, a DbException from this save reaches the caller instead
		// of being printed.
		return mCourseHandler.saveOrUpdateCourse(course);
	}

	public List<Course> findAllCourseByCourseId(String uid, String courseId) {
		return mCourseHandler.findAllCourseByCourseId(uid, courseId);
	}

	public void dropTableCourse() {
		mCourseHandler.dropTableCourse();
	}

	/* ---------------- draft box ---------------- */

	public boolean saveOrUpdateDraftBoxCourse(DraftBoxCourse draftBoxCourse) {
		return mDraftBoxCourseHandler.saveOrUpdateDraftBoxCourse(draftBoxCourse);
	}

	/**
	 * The draft-box methods take only a course id or a list and no uid, unlike the word and search
	 * sections.
	 */
	public DraftBoxCourse findDraftBoxCourseByCourseId(String courseId) {
		return mDraftBoxCourseHandler.findDraftBoxCourseByCourseId(courseId);
	}

	public List<DraftBoxCourse> findAllDraftBoxCourseList() {
		return mDraftBoxCourseHandler.findAllDraftBoxCourseList();
	}

	public boolean deleteDraftBoxCourseByCourseId(String courseId) {
		return mDraftBoxCourseHandler.deleteDraftBoxCourseByCourseId(courseId);
	}

	public boolean deleteDraftBoxCourseList(List<DraftBoxCourse> draftBoxCourseList) {
		return mDraftBoxCourseHandler.deleteDraftBoxCourseList(draftBoxCourseList);
	}

	public long getCountDraftBoxCourse() {
		return mDraftBoxCourseHandler.getCountDraftBoxCourse();
	}

	/* ---------------- unpublished dubbing works ---------------- */

	public boolean saveOrUpdateDubbingArt(DubbingArt dubbingArt) {
		return mDubbingArtHandler.saveOrUpdateDubbingArt(dubbingArt);
	}

	public List<DubbingArt> findAllDubbingArtList() {
		return mDubbingArtHandler.findAllDubbingArtList();
	}

	/**
	 * Deletes by the local integer id, not by a course id.
	 */
	public boolean deleteDubbingArtById(int id) {
		return mDubbingArtHandler.deleteDubbingArtById(id);
	}

	public boolean deleteDubbingArtList(List<DubbingArt> dubList) {
		return mDubbingArtHandler.deleteDubbingArtList(dubList);
	}

	/**
	 * The only unpublished-works method here that takes a uid.
	 */
	public long getDubbingArtCount(String uid) {
		return mDubbingArtHandler.getDubbingArtCount(uid);
	}

	/* ---------------- word book ---------------- */

	public boolean saveOrUpdateWord(Word word) {
		return mWordHandler.saveOrUpdateWord(word);
	}

	public boolean saveOrUpdateWordList(List<Word> words) {
		return mWordHandler.saveOrUpdateWordList(words);
	}

	public List<Word> findAllWordListById(String uid) {
		return mWordHandler.findAllWordListById(uid);
	}

	public List<Word> findAllWordListByWordName(String uid, String wordName) {
		// The word handler takes the word name first and the uid second, so the arguments are
		// swapped on the way in.
		return mWordHandler.findAllWordListByWordName(wordName, uid);
	}

	public List<Word> findAllWordListByUploadStatu(String uid, String uploadStatu) {
		// The same swap: the handler takes the upload status first and the uid second.
		return mWordHandler.findAllWordListByUploadStatu(uploadStatu, uid);
	}

	public boolean deleteWordList(List<Word> words) {
		return mWordHandler.deleteWordList(words);
	}

	public boolean deleteByWordName(String uid, String wordName) {
		// Here the handler takes the uid first, the same order as this method.
		return mWordHandler.deleteByWordName(uid, wordName);
	}

	/* ---------------- search suggestions and histories ---------------- */

	public boolean saveOrUpdateSearchCourseAutoList(List<SearchCourseAuto> list) {
		return mSearchCourseAutoHandler.saveOrUpdateSearchCourseAutoList(list);
	}

	public List<SearchCourseAuto> findAllSearchCourseAutoListByPartOfTitle(String partTitle) {
		return mSearchCourseAutoHandler.findAllSearchCourseAutoListByPartOfTitle(partTitle);
	}

	public SearchCourseAuto findNewestCourseSearchCourseAuto() {
		return mSearchCourseAutoHandler.findNewestCourseSearchCourseAuto();
	}

	public SearchCourseAuto findNewestAlbumSearchCourseAuto() {
		return mSearchCourseAutoHandler.findNewestAlbumSearchCourseAuto();
	}

	public boolean saveOrUpdateSearchCourseHistory(SearchCourseHistory history) {
		return mSearchCourseHistoryHandler.saveOrUpdateSearchCourseHistory(history);
	}

	public List<SearchCourseHistory> findAllSearchCourseHistoryListByIdDescTime(String uid) {
		return mSearchCourseHistoryHandler.findAllSearchCourseHistoryListByIdDescTime(uid);
	}

	public List<SearchCourseHistory> findAllGroupTaskSearchCourseHistoryListByIdDescTime(String uid) {
		return mSearchCourseHistoryHandler.findAllGroupTaskSearchCourseHistoryListByIdDescTime(uid);
	}

	public boolean cleanSearchCourseHistoryTable(String uid) {
		return mSearchCourseHistoryHandler.cleanSearchCourseHistoryTable(uid);
	}

	/**
	 * Group-task search history is cleared on its own; cleanSearchCourseHistoryTable goes through
	 * a separate handler method.
	 */
	public boolean cleanGroupTaskSearchCourseHistoryTable(String uid) {
		return mSearchCourseHistoryHandler.cleanGroupTaskSearchCourseHistoryTable(uid);
	}

	public boolean saveOrUpdateSearchUserHistory(SearchUserHistory history) {
		return mSearchUserHistoryHandler.saveOrUpdateSearchUserHistory(history);
	}

	public List<SearchUserHistory> findAllSearchUserHistoryNotTeacherListByIdDescTime(String uid) {
		return mSearchUserHistoryHandler.findAllSearchUserHistoryNotTeacherListByIdDescTime(uid);
	}

	public List<SearchUserHistory> findAllSearchUserHistoryTeacherListByIdDescTime(String uid) {
		return mSearchUserHistoryHandler.findAllSearchUserHistoryTeacherListByIdDescTime(uid);
	}

	public boolean cleanSearchUserHistoryNotTeacherTable(String uid) {
		return mSearchUserHistoryHandler.cleanSearchUserHistoryNotTeacherTable(uid);
	}

	public boolean cleanSearchUserHistoryTeacherTable(String uid) {
		return mSearchUserHistoryHandler.cleanSearchUserHistoryTeacherTable(uid);
	}

	/* ---------------- chat groups of an account ---------------- */

	/**
	 * A group without an account is kept for the signed-in user. Its row key is accountName + "_"
	 * + groupId, so saving the same group again replaces the row.
	 */
	public boolean saveOrUpdateChatGroup(ChatGroup chatGroup) {
		// A null group saves nothing and returns false.
		if (chatGroup == null) return false;
		// The account has to be set before the id, because the id is built from it; the numeric
		// uid becomes text through + "".
		if (chatGroup.getAccountName() == null) {
			chatGroup.setAccountName(IShowDubbingApplication.getInstance().getUid() + "");
		}
		// An id that is already set is kept, so a row loaded from the table saves back over
		// itself. For example, account "1001" and groupId "55" give the id "1001_55".
		if (chatGroup.getId() == null) {
			chatGroup.setId(chatGroup.getAccountName() + "_" + chatGroup.getGroupId());
		}
		try {
			// saveOrUpdate replaces the row with the same id, or inserts a new row if there is
			// none.
			mDbUtils.saveOrUpdate(chatGroup);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	public ChatGroup findChatGroupByGroupId(String groupId, String accountName) {
		// Both finders also filter by account, so the same group kept for two accounts is never
		// mixed up.
		return findFirstChatGroup("groupId", groupId, accountName);
	}

	public ChatGroup findChatGroupByGotyGroupId(String gotyeId, String accountName) {
		return findFirstChatGroup("gotyeId", gotyeId, accountName);
	}

	private ChatGroup findFirstChatGroup(String column, String value, String accountName) {
		try {
			// The column is put into the query as a name, and the only callers pass the fixed
			// names groupId and gotyeId.
			return mDbUtils.findFirst(Selector.from(ChatGroup.class).where(column, "=", value)
					.and("accountName", "=", accountName));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// null when no row matches and also when the query fails.
		return null;
	}

	/** The account's groups, the one with the latest message first. */
	public List<ChatGroup> findChatGroupList(String accountName) {
		try {
			return mDbUtils.findAll(Selector.from(ChatGroup.class).where("accountName", "=", accountName)
					.orderBy("lastestMsgCreateTime", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// null when the query fails.
		return null;
	}

	public void deleteChatGroup(String id) {
		try {
			// Takes the composite row id, for example "1001_55", not the groupId.
			mDbUtils.deleteById(ChatGroup.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** Sets the unread count and the latest message of the account's group. */
	public void updateChatGroup(String accountName, String gotyeId, int msgUnreadCount, String lastestMsgContent,
			long lastestMsgCreateTime, int lastestMsgType, String lastestMsgUserId, String lastestMsgUserNickName) {
		// Matches the group by gotyeId, while the two methods below match by groupId.
		exec("update chat_group set msgUnreadCount = ?, lastestMsgContent = ?, lastestMsgCreateTime = ?, "
				+ "lastestMsgType = ?, lastestMsgUserId = ?, lastestMsgUserNickName = ? where accountName = ? and gotyeId = ?",
				msgUnreadCount, lastestMsgContent, lastestMsgCreateTime, lastestMsgType, lastestMsgUserId,
				lastestMsgUserNickName, accountName, gotyeId);
	}

	public void updateChatGroupLevelName(String groupId, String accountName, String levelName) {
		exec("update chat_group set levelName = ? where groupId = ? and accountName = ?", levelName, groupId, accountName);
	}

	public void updateChatGroupNickName(String groupId, String accountName, String nickName) {
		exec("update chat_group set nickName = ? where groupId = ? and accountName = ?", nickName, groupId, accountName);
	}

	public void deleteGroupMessageByGroupId(String accountName, String gotyeId) {
		try {
			// Rows are matched by account and gotyeId, whereas findGroupMessages filters by
			// groupId; saveOrUpdateGroupMessages sets both of them.
			mDbUtils.delete(GroupChatMessage.class, WhereBuilder.b("accountName", "=", accountName).and("gotyeId", "=", gotyeId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the group's messages for the account. Each row key is accountName + "_" + msgId, so
	 * a message loaded again replaces its row.
	 */
	public boolean saveOrUpdateGroupMessages(List<GroupChatMessage> messages, String accountName, String groupId, String gotyeId) {
		// messages must not be null. Each message is changed in place: its account, row id,
		// groupId and gotyeId are overwritten, so the caller's objects carry these keys
		// afterwards. For example, account "1001" and msgId 42 give the id "1001_42".
		for (GroupChatMessage message : messages) {
			message.setAccountName(accountName);
			message.setId(accountName + "_" + message.getMsgId());
			message.setGroupId(groupId);
			message.setGotyeId(gotyeId);
		}
		try {
			// All the messages go through one saveOrUpdateAll call; if it throws, the method
			// returns false.
			mDbUtils.saveOrUpdateAll(messages);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/** The account's messages of the group, oldest first. */
	public List<GroupChatMessage> findGroupMessages(String accountName, String groupId) {
		try {
			// orderBy with false sorts by msgId in ascending order.
			return mDbUtils.findAll(Selector.from(GroupChatMessage.class).where("accountName", "=", accountName)
					.and("groupId", "=", groupId).orderBy("msgId", false));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void exec(String sql, Object... args) {
		try {
			// Creates chat_group first, so an update on a new database does not fail on a missing
			// table; every statement sent through exec targets that table.
			mDbUtils.createTableIfNotExist(ChatGroup.class);
			// SqlInfo binds args to the ? marks in order, so each caller's arguments must follow
			// the order of the marks in its SQL.
			mDbUtils.execNonQuery(new SqlInfo(sql, args));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
