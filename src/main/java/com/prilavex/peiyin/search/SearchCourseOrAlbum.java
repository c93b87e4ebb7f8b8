package com.prilavex.peiyin.search;

import com.prilavex.peiyin.database.searchCourseAuto.SearchCourseAuto;

import java.io.Serializable;
import java.util.List;

/**
 * The album and course names changed since the given times, for the search suggestions.
 */
public class SearchCourseOrAlbum implements Serializable {
    public List<SearchCourseAuto> album;
    public List<SearchCourseAuto> course;
}
