/*
 * Keeps each user's course search history in a SearchCourseHistory table through xUtils DbUtils.
 * The isAddGroupTask column splits it into ordinary searches (0) and group-task searches (1). The
 * constructor creates the table. Reads and per-user deletes need a DbUtils and a non-empty uid,
 * then filter on uid and, except for the delete by name, on the flag. Reads return at most ten
 * rows, newest first by time, and any exception is printed and reported as false or null.
 */
package com.prilavex.peiyin.database.searchCourseHistory;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public class SearchCourseHistoryHandler implements ISearchCourseHistoryHandler {
	
	private DbUtils mDbUtils;
	public SearchCourseHistoryHandler(DbUtils dbUtils) {
		mDbUtils = dbUtils;
		try {
			// Catching Exception rather than only DbException means any failure while creating the
			// table is printed, and the handler is still constructed.
			mDbUtils.createTableIfNotExist(SearchCourseHistory.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDbUtils(DbUtils dbUtils) {
		this.mDbUtils = dbUtils;
	}

	@Override
	public boolean saveOrUpdateSearchCourseHistoryList(List<SearchCourseHistory> searchCourseHistoryList) {
		boolean result = false;
		if (mDbUtils != null) {
			// An empty list is rejected like null, so nothing reaches saveOrUpdateAll and false is
			// returned.
			if (searchCourseHistoryList != null && !searchCourseHistoryList.isEmpty()) {
				try {
					mDbUtils.saveOrUpdateAll(searchCourseHistoryList);
					result=true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	public boolean saveOrUpdateSearchCourseHistory(SearchCourseHistory searchCourseHistory) {
		boolean result = false;
		if (mDbUtils != null) {
			if (searchCourseHistory != null) {
				try {
					mDbUtils.saveOrUpdate(searchCourseHistory);
					result=true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	public List<SearchCourseHistory> findAllSearchCourseHistoryListByIdDescTime(String uid) {
		List<SearchCourseHistory> list = null;
		if (mDbUtils != null) {
			if (!isEmpty(uid)) {
				try {
					// Only this user's ordinary searches (flag 0), newest first, capped at 10:
					// with 15 matching rows, the 10 latest come back.
					list = mDbUtils.findAll(Selector.from(SearchCourseHistory.class).where("uid", "=", uid).and("isAddGroupTask", "=",0).orderBy("time", true).limit(10));
					// Writes every lookup result to standard output.
					System.out.println("list"+list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	@Override
	public List<SearchCourseHistory> findAllGroupTaskSearchCourseHistoryListByIdDescTime(String uid) {
		List<SearchCourseHistory> list = null;
		if (mDbUtils != null) {
			if (!isEmpty(uid)) {
				try {
					// Same query for the group-task slice (flag 1), also capped at 10.
					list = mDbUtils.findAll(Selector.from(SearchCourseHistory.class).where("uid", "=", uid).and("isAddGroupTask", "=",1).orderBy("time", true).limit(10));
					System.out.println("list"+list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	
	@Override
	public boolean deleteBySearchCourseHistoryName(String uid,String historyname) {
		boolean result=false;
		if (mDbUtils != null) {
			if (!isEmpty(uid) && !isEmpty(historyname)) {
				try {
					// Filters on uid and name only, so a name stored in both the ordinary and
					// group-task slices is removed from both.
					mDbUtils.delete(SearchCourseHistory.class, WhereBuilder.b("uid", "=", uid)
							.and("name", "=", historyname));
					result=true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	public boolean deleteSearchCourseHistoryList(List<SearchCourseHistory> searchCourseHistoryList) {
		boolean result=false;
		if (mDbUtils != null) {
			// Unlike the save methods, this rejects only null: an empty list is still passed to
			// deleteAll, and no uid scoping applies.
			if (searchCourseHistoryList != null) {
				try {
					mDbUtils.deleteAll(searchCourseHistoryList);
					result=true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	private  boolean isEmpty(String string){
		return string==null||string.isEmpty();
	}

	@Override
	public boolean cleanSearchCourseHistoryTable(String uid) {
		boolean result = false;
		if (mDbUtils != null) {
			if (!isEmpty(uid)) {
				try {
					// Clears only this user's ordinary searches; group-task rows survive until
					// cleanGroupTaskSearchCourseHistoryTable runs.
					mDbUtils.delete(SearchCourseHistory.class,  WhereBuilder.b("uid", "=", uid).and("isAddGroupTask", "=", 0));
					result=true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	@Override
	public boolean cleanGroupTaskSearchCourseHistoryTable(String uid) {
		boolean result = false;
		if (mDbUtils != null) {
			if (!isEmpty(uid)) {
				try {
					mDbUtils.delete(SearchCourseHistory.class,  WhereBuilder.b("uid", "=", uid).and("isAddGroupTask", "=", 1));
					result=true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
