/*
 * Describes one dubbing work both as a row of the dubbing_art2 table and as the data shown for it.
 * Two ids coexist: _id is the local primary key stored in the id column, while id holds the
 * server's id in art_id and stays 0 until the work is uploaded. Fields marked transient, such as
 * upload progress and share links, live only in memory. Static helpers convert between this record
 * and a Course, and equality compares both ids.
 */
package com.prilavex.peiyin.database.dubbingArt;

import com.prilavex.peiyin.database.course.Course;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;

@Table(name = "dubbing_art2")
public class DubbingArt implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;

    /**
     * Transient, so it is never stored; it is 0 on every new or reloaded object.
     */
    @Transient
    public int sort = 0;

    /**
     * The primary key column is named id, so queries on column id match this field, not the server
     * id below.
     */
    @Id(column = "id")
    @Unique
    // 本地配音记录的id
    public int _id;

    /**
     * The handler's draft listing selects only rows where art_id is 0.
     */
    @Column(column = "art_id")
    public int id; // 配音作品在服务器上的id，未上传的记录为0
    @Column(column = "course_id")
    public long course_id;
    @Column(column = "course_title")
    public String course_title;
    @Column(column = "video")
    public String video;
    @Column(column = "subtitle_en")
    public String subtitle_en;
    @Column(column = "subtitle_zh")
    public String subtitle_zh;
    @Column(column = "album_id")
    public long album_id;
    @Column(column = "audio")
    public String audio;
    @Column(column = "pic")
    public String pic;
    @Column(column = "ishow")
    public long ishow;
    @Column(column = "uid")
    public int uid;
    @Column(column = "avatar")
    public String avatar;
    @Column(column = "word")
    public String word;
    @Column(column = "nickname")
    public String nickname;
    @Column(column = "area")
    public String area;// 所属地区
    @Column(column = "school")
    public String school;
    public int is_following;
    public int is_follow;
    @Column(column = "comments")
    public int comments;
    @Column(column = "supports")
    public int supports;
    @Column(column = "views")
    public int views;
    /**
     * Kept as text, so sorting on this column compares strings character by character.
     */
    @Column(column = "create_time")
    public String create_time; // 创建时间
    @Column(column = "is_support")
    public int is_support;
    @Column(column = "is_share")
    public int is_share;
    @Transient
    public String share_url;
    @Transient
    public String school_str;
    @Transient
    public String share_talk;
    @Transient
    public String report_url;
    @Transient
    public int rewards;
    /**
     * Like the other transient fields here, these upload and location values are not written to
     * the table and are lost when a record is reloaded.
     */
    @Transient
    public int uploadState;
    @Transient
    public int uploadPercent;
    @Transient
    public double lat;
    @Transient
    public double lon;
    @Transient
    public int is_reward;//是否被打赏

    /**
     * Builds a Course carrying eight fields of this work; the album id and every other Course
     * field keep their defaults. The entity is read without a null check, so it must be non-null.
     */
    public static Course getCourse(DubbingArt entity) {
        Course ret = new Course();
        ret.id = entity.course_id;
        ret.title = entity.course_title;
        ret.audio = entity.audio;
        ret.subtitle_en = entity.subtitle_en;
        ret.subtitle_zh = entity.subtitle_zh;
        ret.pic = entity.pic;
        ret.ishow = entity.ishow;
        ret.video = entity.video;
        return ret;
    }

    /**
     * A null course still yields a new object with every field at its default, so the server id
     * argument is dropped too. Otherwise the given id goes into the server id field, leaving the
     * local key _id at 0.
     */
    public static DubbingArt getDubbingArtFromCourse(Course entity, int dubbingArtId) {
        DubbingArt dubbingArt = new DubbingArt();
        if (entity != null) {
            dubbingArt.id = dubbingArtId;
            dubbingArt.course_id = entity.id;
            dubbingArt.course_title = entity.title;
            dubbingArt.audio = entity.audio;
            dubbingArt.subtitle_en = entity.subtitle_en;
            dubbingArt.subtitle_zh = entity.subtitle_zh;
            dubbingArt.pic = entity.pic;
            dubbingArt.ishow = entity.ishow;
            dubbingArt.video = entity.video;
        }
        return dubbingArt;
    }

    public int getRewards() {
        return rewards;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public String getArea() {
        return area;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAudio() {
        return audio;
    }

    public int getComments() {
        return comments;
    }

    public long getCourse_id() {
        return course_id;
    }

    public String getCourse_title() {
        return course_title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getId() {
        return id;
    }

    public int getIs_support() {
        return is_support;
    }

    public long getIshow() {
        return ishow;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getSchool() {
        return school;
    }

    public String getSchool_str() {
        return school_str;
    }

    public String getSubtitle_en() {
        return subtitle_en;
    }

    public String getSubtitle_zh() {
        return subtitle_zh;
    }

    public int getSupports() {
        return supports;
    }

    public int getUid() {
        return uid;
    }

    public String getVideo() {
        return video;
    }

    public int getViews() {
        return views;
    }

    public String getWord() {
        return word;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_support(int is_support) {
        this.is_support = is_support;
    }

    public void setIshow(long ishow) {
        this.ishow = ishow;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSchool_str(String school_str) {
        this.school_str = school_str;
    }

    public void setSubtitle_en(String subtitle_en) {
        this.subtitle_en = subtitle_en;
    }

    public void setSubtitle_zh(String subtitle_zh) {
        this.subtitle_zh = subtitle_zh;
    }

    public void setSupports(int supports) {
        this.supports = supports;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }
    /**
     * Built from the server id alone: 31 * 1 + id, so id 0 gives 31 and id 7 gives 38. Objects
     * equal under equals share the server id, so they always get the same hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.id;
        return result;
    }

    /**
     * Two records are equal only when both the server id and the local _id match; for example _id
     * 5 with id 0 and _id 6 with id 0 differ, yet both hash to 31.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a subclass instance never equals a DubbingArt.
        if (getClass() != obj.getClass())
            return false;
        DubbingArt other = (DubbingArt) obj;
        if (this.id != other.id || this._id != other._id) {
            return false;
        }
        return true;
    }

}
