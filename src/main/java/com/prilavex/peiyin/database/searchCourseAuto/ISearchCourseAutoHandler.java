/*
 * Declares reads and writes of SearchCourseAuto rows: batch and single saves, a full read, a read
 * by a piece of title text, a full clear, and two single-row reads, one for courses and one for
 * albums.
 */
package com.prilavex.peiyin.database.searchCourseAuto;

import com.lidroid.xutils.DbUtils;

import java.util.List;

/**
 * Course and album titles kept for search suggestions.
 */
public interface ISearchCourseAutoHandler {

    void setDbUtils(DbUtils dbUtils);

    boolean saveOrUpdateSearchCourseAutoList(List<SearchCourseAuto> searchCourseAutoList);

    boolean saveOrUpdateSearchCourseAuto(SearchCourseAuto searchCourseAuto);

    List<SearchCourseAuto> findAllSearchCourseAutoList();

    List<SearchCourseAuto> findAllSearchCourseAutoListByPartOfTitle(String partTitle);

    boolean cleanSearchCourseAutoTable();

    SearchCourseAuto findNewestCourseSearchCourseAuto();

    SearchCourseAuto findNewestAlbumSearchCourseAuto();
}
