/*
 * Stores and reads DubbingArt rows through an xUtils DbUtils handle: the constructor creates the
 * table, and each method checks the handle, makes one DbUtils call, and reports a DbException by
 * printing it and returning false, null or zero. Only DbException is caught, so other runtime
 * errors reach the caller.
 */
package com.prilavex.peiyin.database.dubbingArt;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DubbingArtHandler implements IDubbingArtHandler {

    private DbUtils mDbUtils;

    public DubbingArtHandler(DbUtils dbUtils) {
        this.mDbUtils = dbUtils;
        try {
            mDbUtils.createTableIfNotExist(DubbingArt.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDbUtils(DbUtils dbUtils) {
        this.mDbUtils = dbUtils;
    }

    /**
     * A null or empty list returns false without a database call.
     */
    @Override
    public boolean saveOrUpdateDubbingArtList(List<DubbingArt> dubList) {
        boolean lReturn = false;
        if (mDbUtils != null && dubList != null && !dubList.isEmpty()) {
            try {
                mDbUtils.saveOrUpdateAll(dubList);
                lReturn = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return lReturn;
    }

    /**
     * Returns only this user's works not yet uploaded (art_id 0), newest create_time text first;
     * the uid is read from the application singleton at call time. Returns null with no handle or
     * on failure.
     */
    @Override
    public List<DubbingArt> findAllDubbingArtList() {
        List<DubbingArt> dubList = null;
        if (mDbUtils != null) {
            try {
                dubList = mDbUtils.findAll(Selector.from(DubbingArt.class)
                        .where("art_id", "=", "0")
                        .and("uid", "=", IShowDubbingApplication.getInstance().getUid())
                        .orderBy("create_time", true));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return dubList;
    }

    /**
     * Matches the id column, which holds the local key _id, not the server id in art_id; true
     * means only that no exception was thrown.
     */
    @Override
    public boolean deleteDubbingArtById(int id) {
        boolean lReturn = false;
        if (mDbUtils != null) {
            try {
                mDbUtils.delete(DubbingArt.class, WhereBuilder.b("id", "=", id));
                lReturn = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return lReturn;
    }

    @Override
    public boolean deleteDubbingArtList(List<DubbingArt> dubList) {
        boolean lReturn = false;
        if (mDbUtils != null) {
            try {
                mDbUtils.deleteAll(dubList);
                lReturn = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return lReturn;
    }

    @Override
    public boolean saveOrUpdateDubbingArt(DubbingArt dubbingArt) {
        boolean lReturn = false;
        if (mDbUtils != null && dubbingArt != null) {
            try {
                mDbUtils.saveOrUpdate(dubbingArt);
                lReturn = true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return lReturn;
    }

    /**
     * Counts every stored work for the given uid, uploaded or not, so it can exceed the size of
     * findAllDubbingArtList; a null uid gives 0.
     */
    @Override
    public long getDubbingArtCount(String uid) {
        long ret = 0;
        if (mDbUtils == null || uid == null) {
            return ret;
        }
        try {
            ret = mDbUtils.count(Selector.from(DubbingArt.class).where("uid", "=", uid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
