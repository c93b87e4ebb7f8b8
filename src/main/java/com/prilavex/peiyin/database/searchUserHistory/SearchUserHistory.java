package com.prilavex.peiyin.database.searchUserHistory;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One search text of a user (uid); time is the save time in milliseconds, as text.
 * isteacher is 1 for searches of teachers, 0 for other users.
 */
@Table(name = "search_user_history")
public class SearchUserHistory implements Serializable {

    @Id(column = "id")
    private int _id;

    @Column(column = "uid")
    private int uid;

    @Column(column = "name")
    private String name;

    @Column(column = "time")
    private String time;

    @Column(column = "isteacher")
    private int isTeacher;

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

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }
}
