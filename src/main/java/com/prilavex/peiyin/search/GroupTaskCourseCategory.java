package com.prilavex.peiyin.search;

import java.io.Serializable;

/**
 * A category to pick group-task courses from; type "album" lists albums, otherwise courses.
 */
public class GroupTaskCourseCategory implements Serializable {
    public int id;
    public String title;
    public String type;
}
