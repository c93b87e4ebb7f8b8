/*
 * Describes one home page module: title, icon, cover and module string, plus separate lists of
 * slider items, works, best works, albums and courses.
 */
package com.prilavex.peiyin.model;

import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;

import java.io.Serializable;
import java.util.List;

public class HomePageContent implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;

    public String title;

    public String icon;

    public String cover;

    public String module;

    public List<HomeTopItem> slider;

    public List<DubbingArt> show;
    public List<DubbingArt> best_show;

    public List<CourseAlbum> album;

    public List<Course> course;
}
