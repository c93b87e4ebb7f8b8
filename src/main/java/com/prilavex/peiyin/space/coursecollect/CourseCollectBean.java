package com.prilavex.peiyin.space.coursecollect;

import com.prilavex.peiyin.model.AlbumOrCourse;

/**
 * A collected course or album, with when it was collected.
 */
public class CourseCollectBean extends AlbumOrCourse {
    public String create_time;

    public boolean isAlbum() {
        return "album".equalsIgnoreCase(type);
    }
}
