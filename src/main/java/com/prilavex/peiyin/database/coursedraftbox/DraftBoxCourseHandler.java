/*
 * Stores and reads DraftBoxCourse rows through an xUtils DbUtils handle given at construction or
 * later through setDbUtils. The constructor creates the table once; each other method checks the
 * handle for null, makes one DbUtils call, and turns an exception into a printed stack trace plus
 * a false, null or zero result, so callers cannot tell a failure from an empty answer.
 */
package com.prilavex.peiyin.database.coursedraftbox;

import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;

import com.prilavex.peiyin.view.CLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DraftBoxCourseHandler implements IDraftBoxCourseHandler {

    private static final String TAG = "DraftBoxCourseHandler";

    private DbUtils mDbUtils;

    /**
     * The handle must be non-null here because the table creation call dereferences it; a creation
     * failure is only printed, so later calls may then fail on a missing table.
     */
    public DraftBoxCourseHandler(DbUtils dbUtils) {
        this.mDbUtils = dbUtils;
        try {
            mDbUtils.createTableIfNotExist(DraftBoxCourse.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the handle used by every later call; it does not create the table on the new
     * database.
     */
    @Override
    public void setDbUtils(DbUtils dbUtils) {
        this.mDbUtils = dbUtils;
    }

    /**
     * Returns false without touching the database for a null or empty list; otherwise true only if
     * the whole batch call does not throw.
     */
    @Override
    public boolean saveOrUpdateDraftBoxCourseList(List<DraftBoxCourse> draftBoxCourseList) {
        boolean lReturn = false;
        if (mDbUtils != null && draftBoxCourseList != null && !draftBoxCourseList.isEmpty()) {
            try {
                mDbUtils.saveOrUpdateAll(draftBoxCourseList);
                lReturn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lReturn;
    }

    /**
     * Returns null when there is no handle or the query fails; drafts come back newest first,
     * since the second orderBy argument true sorts add_time descending.
     */
    @Override
    public List<DraftBoxCourse> findAllDraftBoxCourseList() {
        List<DraftBoxCourse> draftBoxCourseList = null;
        if (mDbUtils != null) {
            try {
                draftBoxCourseList = mDbUtils.findAll(Selector.from(DraftBoxCourse.class)
                        .orderBy("add_time", true));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return draftBoxCourseList;
    }

    /**
     * Looks up by the text primary key; a null or empty id returns null without running a query.
     */
    @Override
    public DraftBoxCourse findDraftBoxCourseByCourseId(String courseId) {
        DraftBoxCourse draftBoxCourse = null;
        if (mDbUtils != null && courseId != null && !courseId.isEmpty()) {
            try {
                draftBoxCourse = mDbUtils.findById(DraftBoxCourse.class, courseId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return draftBoxCourse;
    }

    /**
     * Deletes by the id column and returns true whenever the call does not throw, including when
     * no row matched.
     */
    @Override
    public boolean deleteDraftBoxCourseByCourseId(String courseId) {
        boolean lReturn = false;
        if (mDbUtils != null) {
            try {
                mDbUtils.delete(DraftBoxCourse.class, WhereBuilder.b("id", "=", courseId));
                lReturn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lReturn;
    }

    @Override
    public boolean deleteDraftBoxCourseList(List<DraftBoxCourse> draftBoxCourseList) {
        boolean lReturn = false;
        if (mDbUtils != null) {
            try {
                mDbUtils.deleteAll(draftBoxCourseList);
                lReturn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return lReturn;
    }

    /**
     * Logs success or the specific SQLite error kind; the subclass catches must come before
     * SQLiteException, as Java rejects a catch already covered by an earlier one.
     */
    @Override
    public boolean saveOrUpdateDraftBoxCourse(DraftBoxCourse draftBoxCourse) {
        boolean lReturn = false;
        if (mDbUtils != null && draftBoxCourse != null) {
            try {
                mDbUtils.saveOrUpdate(draftBoxCourse);
                lReturn = true;
                CLog.d(TAG,"saveOrUpdateCourse success");
            } catch (DbException e) {
                CLog.e(TAG,"saveOrUpdateCourse DbException");
                e.printStackTrace();
            } catch (SQLiteFullException e) {
                CLog.e(TAG,"saveOrUpdateCourse SQLiteFullException");
                e.printStackTrace();
            } catch (SQLiteDiskIOException e) {
                CLog.e(TAG,"saveOrUpdateCourse SQLiteDiskIOException");
                e.printStackTrace();
            } catch (SQLiteException e) {
                CLog.e(TAG,"saveOrUpdateCourse SQLiteException");
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                // any other exception is reported as failure
                lReturn = false;
            }
        }
        return lReturn;
    }

    @Override
    public void dropTableDraftBoxCourse(){
        if (mDbUtils != null) {
            try {
                mDbUtils.dropTable(DraftBoxCourse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 with no handle or on failure, the same value as an empty table.
     */
    @Override
    public long getCountDraftBoxCourse(){
        long ret = 0;
        if (mDbUtils == null) {
            return ret;
        }
        try {
            ret = mDbUtils.count(Selector.from(DraftBoxCourse.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
