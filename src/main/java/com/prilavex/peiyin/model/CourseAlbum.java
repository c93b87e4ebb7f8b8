/*
 * Describes one course album. AlbumOrCourse reads its album_title, pic, views and id to show the
 * album and open its page.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;

public class CourseAlbum implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;

    public String album_title;

    public String pic;

    public String description;

    public int dif_level;

    public int course_num;

    public int sort;

    public int status;

    public int views;


}
