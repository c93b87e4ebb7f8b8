package com.prilavex.peiyin.database.searchCourseAuto;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A course (type 0) or album (type 1) title from the server, kept for search suggestions. id is
 * the server's id; _id the local row key.
 */
@Table(name = "search_course_auto")
public class SearchCourseAuto implements Serializable {

    @Id(column = "_id")
    private int _id;

    @Column(column = "id")
    private long id;

    @Column(column = "title")
    private String title;

    @Column(column = "type")
    private int type;

    @Column(column = "update_time")
    private long update_time;

    public int get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUpdate_time() {
        return update_time;
    }
}
