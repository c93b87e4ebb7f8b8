/*
 * Contract for storing, listing, deleting and counting DubbingArt records through a replaceable
 * DbUtils handle; saves and deletes report success as a boolean.
 */
package com.prilavex.peiyin.database.dubbingArt;

import com.lidroid.xutils.DbUtils;

import java.util.List;

public interface IDubbingArtHandler {

    public void setDbUtils(DbUtils dbUtils);

    public boolean saveOrUpdateDubbingArtList(List<DubbingArt> dubList);

    public List<DubbingArt> findAllDubbingArtList();

    public boolean deleteDubbingArtById(int id);

    public boolean deleteDubbingArtList(List<DubbingArt> dubList);

    public boolean saveOrUpdateDubbingArt(DubbingArt dubbingArt);

    public long getDubbingArtCount(String uid);
}
