package com.prilavex.peiyin.database.searchCourseHistory;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One search text of a user (uid); time is the save time in milliseconds, as text.
 * isAddGroupTask is 1 for searches made while adding a group task, 0 otherwise.
 */
@Table(name = "search_course_history")
public class SearchCourseHistory implements Serializable {

    @Id(column = "id")
    private int _id;

    @Column(column = "uid")
    private int uid;

    @Column(column = "name")
    private String name;

    @Column(column = "time")
    private String time;

    @Column(column = "isAddGroupTask")
    private int isAddGroupTask;

    public int get_id() {
        return _id;
    }

    public String get_name() {
        return name;
    }

    public void set_name(String name) {
        this.name = name;
    }

    public void set_uid(int uid) {
        this.uid = uid;
    }

    public void set_time(String time) {
        this.time = time;
    }

    public void setIsAddGroupTask(int isAddGroupTask) {
        this.isAddGroupTask = isAddGroupTask;
    }
}
