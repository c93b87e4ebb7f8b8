/*
 * Wraps either a CourseAlbum or a Course behind a type tag, so callers can read the title, view
 * count and picture without knowing which one it holds. The two factory methods set the tag
 * together with the matching field, which keeps the tag and the filled field in step.
 */
package com.prilavex.peiyin.model;

import android.content.Context;

import com.prilavex.peiyin.CourseAlbum.AlbumActivity;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.database.course.Course;

import java.io.Serializable;

public class AlbumOrCourse implements Serializable {

    private static final long serialVersionUID = 1L;

    public CourseAlbum album;

    public Course course;

    public String type; // album or course


    /**
     * A null tag gives null, and any tag other than "album" (case ignored) reads from course, so
     * course must be set in that case.
     */
    public String getTitle() {
        return type == null ? null : (type.equalsIgnoreCase("album") ? album.album_title : course.title);
    }

    public int getViews() {
        return type == null ? 0 : (type.equalsIgnoreCase("album") ? album.views : course.views);
    }

    public String getPic() {
        return type == null ? null : (type.equalsIgnoreCase("album") ? album.pic : course.pic);
    }

    /**
     * Expects type to be set. "album" opens AlbumActivity by album id, and every other tag opens
     * CourseActivity by course id.
     */
    public static void startActivity(Context context, AlbumOrCourse albumOrCourse) {
        if (albumOrCourse.type.equalsIgnoreCase("album")) {
            context.startActivity(AlbumActivity.createIntent(context, albumOrCourse.album.id));
        } else {
            context.startActivity(CourseActivity.createIntent(context, albumOrCourse.course.getId()));
        }
    }

    public static AlbumOrCourse createAlbumOrCourseFromCourse(Course course) {
        AlbumOrCourse result = new AlbumOrCourse();
        result.type = "course";
        result.course = course;
        return result;
    }

    public static AlbumOrCourse createAlbumOrCourseFromAlbum(CourseAlbum album) {
        AlbumOrCourse result = new AlbumOrCourse();
        result.type = "album";
        result.album = album;
        return result;
    }

}
