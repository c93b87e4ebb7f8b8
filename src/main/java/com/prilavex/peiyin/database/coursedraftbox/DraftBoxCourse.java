/*
 * Holds a course saved to the local draft box as one row of the draftbox_course table, keyed by a
 * text id, and can be filled from a Course.
 */
package com.prilavex.peiyin.database.coursedraftbox;

import com.prilavex.peiyin.database.course.Course;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

@Table(name = "draftbox_course")
public class DraftBoxCourse implements Serializable {
    /**
     * Marked transient so the serialization version field is not mapped to a table column.
     */
    @Transient
    private static final long serialVersionUID = 1L;

    /**
     * Text primary key; the Course constructor stores the course id as text, so lookups by course
     * id must pass the same string form.
     */
    @Id(column = "id")
    @Unique
    public String id;
    @Column(column = "album_id")
    public long album_id;
    @Column(column = "category_id")
    public int category_id;
    @Column(column = "title")
    public String title;
    @Column(column = "description")
    public String description;
    @Column(column = "video")
    public String video;
    @Column(column = "audio")
    public String audio;
    @Column(column = "pic")
    public String pic;
    @Column(column = "subtitle_en")
    public String subtitle_en;// 字幕（en）
    @Column(column = "subtitle_zh")
    public String subtitle_zh;
    @Column(column = "album_title")
    public String album_title;

    @Column(column = "video_srt")
    public String video_srt;

    @Column(column = "complete_srt")
    public int complete_srt;

    @Column(column = "max_srt")
    public int max_srt;
    /**
     * Not set by the Course constructor, so it stays 0 until a caller fills it; the handler lists
     * drafts ordered by this column.
     */
    @Column(column = "add_time")
    public long add_time;

    public DraftBoxCourse() {
    }

    public DraftBoxCourse(Course course){
        this.id = course.id + "";
        this.album_id = course.album_id;
        this.category_id = course.category_id;
        this.title = course.title;
        this.description = course.description;
        this.video = course.video;
        this.audio = course.audio;
        this.pic = course.pic;
        this.subtitle_en = course.subtitle_en;
        this.subtitle_zh = course.subtitle_zh;
        this.album_title = course.album_title;
        this.video_srt = course.video_srt;
        // Subtitle progress counters start at 0 for every draft made from a course rather than
        // being copied from it.
        this.complete_srt = 0;
        this.max_srt = 0;
    }

}
