package com.prilavex.peiyin.model;

import java.io.Serializable;
import java.util.List;

/**
 * One course or album module of the home page, handed to CourseListActivity. For an album module id
 * is -1 and album_class_id holds the module id.
 */
public class HomeCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;

    public int album_class_id;

    public String icon;

    public String title;

    public List<AlbumOrCourse> categories;
}
