package com.prilavex.peiyin.database.course;

import java.io.Serializable;

/**
 * One person credited on a course (editor, uploader, ...), as the server sends it in a course's
 * editors list: title is the role, nickname and uid the user.
 */
public class CourseEditor implements Serializable {

    public String title;

    public String nickname;

    public int uid;
}
