/*
 * Implements ISearchUserHistoryHandler on an xUtils DbUtils table of SearchUserHistory rows, which
 * the constructor creates if it is missing. Rows are scoped by uid and split by the isteacher
 * column, 0 for non-teachers and 1 for teachers, and every read, delete by name and clear filters
 * on both. Reads sort by time with the descending flag, newest first. They cap non-teacher results
 * at ten and teacher results at five. A missing DbUtils, null or empty arguments and DbException
 * all end in false or null rather than a thrown error.
 */
package com.prilavex.peiyin.database.searchUserHistory;

import android.database.sqlite.SQLiteFullException;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SearchUserHistoryHandler implements ISearchUserHistoryHandler {

    /**
     * Shared by every method; null makes each operation a no-op that returns false or null.
     */
    private DbUtils mDbUtils;

    public SearchUserHistoryHandler(DbUtils dbUtils) {
        mDbUtils = dbUtils;
        try {
            // Without this, the first select on a fresh database would fail; the error is only
            // printed.
            mDbUtils.createTableIfNotExist(SearchUserHistory.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The replacement DbUtils gets no createTableIfNotExist call, so its table must already exist.
     */
    @Override
    public void setDbUtils(DbUtils dbUtils) {
        this.mDbUtils = dbUtils;
    }

    @Override
    public boolean saveOrUpdateSearchUserHistoryList(List<SearchUserHistory> searchUserHistoryList) {
        boolean result = false;
        if (mDbUtils != null) {
            if (searchUserHistoryList != null && !searchUserHistoryList.isEmpty()) {
                try {
                    mDbUtils.saveOrUpdateAll(searchUserHistoryList);
                    result = true;
                } catch (DbException e) {
                    e.printStackTrace();
                } catch (SQLiteFullException e){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public boolean saveOrUpdateSearchUserHistory(SearchUserHistory searchUserHistory) {
        boolean result = false;
        if (mDbUtils != null) {
            if (searchUserHistory != null) {
                try {
                    mDbUtils.saveOrUpdate(searchUserHistory);
                    result = true;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public List<SearchUserHistory> findAllSearchUserHistoryNotTeacherListByIdDescTime(String uid) {
        List<SearchUserHistory> list = null;
        if (mDbUtils != null) {
            if (!isEmpty(uid)) {
                try {
                    // Non-teacher slice, limit 10: with 12 stored rows, the two oldest are left
                    // out.
                    list = mDbUtils.findAll(Selector.from(SearchUserHistory.class).where("uid", "=", uid).and("isteacher","=",0).orderBy("time", true).limit(10));
                    System.out.println("list" + list);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    
    @Override
    public List<SearchUserHistory> findAllSearchUserHistoryTeacherListByIdDescTime(String uid) {
    	List<SearchUserHistory> list = null;
        if (mDbUtils != null) {
            if (!isEmpty(uid)) {
                try {
                	// Teacher slice uses limit 5, so a user with 8 teacher searches sees only the
                	// 5 most recent.
                	list = mDbUtils.findAll(Selector.from(SearchUserHistory.class).where("uid", "=", uid).and("isteacher","=",1).orderBy("time", true).limit(5));
                    System.out.println("list" + list);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    @Override
    public boolean deleteBySearchUserHistoryNotTeacherName(String uid, String historyname) {
        boolean result = false;
        if (mDbUtils != null) {
            if (!isEmpty(uid) && !isEmpty(historyname)) {
                try {
                    // Also filtering on isteacher means a teacher entry with the same name is
                    // kept.
                    mDbUtils.delete(SearchUserHistory.class, WhereBuilder.b("uid", "=", uid).and("isteacher","=",0).and("name", "=", historyname));
                    result = true;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    @Override
    public boolean deleteBySearchUserHistoryTeacherName(String uid, String historyname) {
        boolean result = false;
        if (mDbUtils != null) {
        	 if (!isEmpty(uid) && !isEmpty(historyname)) {
                try {
                    // Mirror of the non-teacher delete, with isteacher set to 1.
                    mDbUtils.delete(SearchUserHistory.class, WhereBuilder.b("uid", "=", uid).and("isteacher","=",1).and("name", "=", historyname));
                    result = true;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public boolean deleteSearchUserHistoryList(List<SearchUserHistory> searchUserHistoryList) {
        boolean result = false;
        if (mDbUtils != null) {
            // Not scoped by uid or isteacher: whatever entities are passed are deleted, and only a
            // null list is rejected.
            if (searchUserHistoryList != null) {
                try {
                    mDbUtils.deleteAll(searchUserHistoryList);
                    result = true;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Treats null and "" alike; a string of spaces counts as non-empty and is queried as it is.
     */
    private boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    @Override
    public boolean cleanSearchUserHistoryNotTeacherTable(String uid) {
        boolean result = false;
        if (mDbUtils != null) {
            if (!isEmpty(uid)) {
                try {
                    // Clears only the non-teacher rows for this uid; teacher rows stay until
                    // cleanSearchUserHistoryTeacherTable runs.
                    mDbUtils.delete(SearchUserHistory.class, WhereBuilder.b("uid", "=", uid).and("isteacher","=",0));
                    result = true;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
	public boolean cleanSearchUserHistoryTeacherTable(String uid) {
    	 boolean result = false;
         if (mDbUtils != null) {
             if (!isEmpty(uid)) {
                 try {
                     // Each clear touches one slice, so wiping all of a user's history takes both
                     // calls.
                     mDbUtils.delete(SearchUserHistory.class, WhereBuilder.b("uid", "=", uid).and("isteacher","=",1));
                     result = true;
                 } catch (DbException e) {
                     e.printStackTrace();
                 }
             }
         }
         return result;
	}


}
