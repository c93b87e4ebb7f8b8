/*
 * Declares access to SearchCourseHistory rows. Each query and clear is scoped by a uid passed as
 * text, while SearchCourseHistory stores uid as an int. deleteBySearchCourseHistoryName pairs that
 * uid with the name column.
 */
package com.prilavex.peiyin.database.searchCourseHistory;

import com.lidroid.xutils.DbUtils;

import java.util.List;

/**
 * A per-user course search history, split by the group-task flag into two lists.
 */
public interface ISearchCourseHistoryHandler {

    void setDbUtils(DbUtils dbUtils);

    boolean saveOrUpdateSearchCourseHistoryList(List<SearchCourseHistory> searchCourseHistoryList);

    boolean saveOrUpdateSearchCourseHistory(SearchCourseHistory searchCourseHistory);

    List<SearchCourseHistory> findAllSearchCourseHistoryListByIdDescTime(String uid);

    List<SearchCourseHistory> findAllGroupTaskSearchCourseHistoryListByIdDescTime(String uid);

    boolean deleteBySearchCourseHistoryName(String uid, String historyname);

    boolean deleteSearchCourseHistoryList(List<SearchCourseHistory> searchCourseHistoryList);

    boolean cleanSearchCourseHistoryTable(String uid);

    boolean cleanGroupTaskSearchCourseHistoryTable(String uid);
}
