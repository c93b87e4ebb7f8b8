/*
 * Contract for storing and reading each user's history of searches for people, with teacher and
 * non-teacher entries kept apart for reading, deleting by name and clearing.
 */
package com.prilavex.peiyin.database.searchUserHistory;

import com.lidroid.xutils.DbUtils;

import java.util.List;

public interface ISearchUserHistoryHandler {

    //数据库控制，管理者对象
    void setDbUtils(DbUtils dbUtils);

    //存储搜索用户历史
    boolean saveOrUpdateSearchUserHistoryList(List<SearchUserHistory> searchUserHistoryList);

    /**
     * Single-record counterpart of the list save; the boolean reports whether the write went
     * through.
     */
    boolean saveOrUpdateSearchUserHistory(SearchUserHistory searchUserHistory);

    // 获取非老师的搜索历史(按时间倒序)
   	List<SearchUserHistory> findAllSearchUserHistoryNotTeacherListByIdDescTime(String uid);
   
   	// 获取老师的搜索历史(按时间倒序)
   	List<SearchUserHistory> findAllSearchUserHistoryTeacherListByIdDescTime(String uid);

    //根据名称删除非老师的历史记录
    boolean deleteBySearchUserHistoryNotTeacherName(String uid,String historyname);
    //根据名称删除老师的历史记录
    boolean deleteBySearchUserHistoryTeacherName(String uid,String historyname);

    // 删除给定的历史记录列表
    boolean deleteSearchUserHistoryList(List<SearchUserHistory> searchUserHistoryList);

    //清除非老师的历史记录
    boolean cleanSearchUserHistoryNotTeacherTable(String uid);
    //清除老师的历史记录
    boolean cleanSearchUserHistoryTeacherTable(String uid);
    
}
