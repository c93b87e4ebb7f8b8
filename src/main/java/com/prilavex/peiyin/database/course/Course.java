/*
 * Persists one course in the download_course table, with the fields mapped by xUtils annotations.
 * @Column fields become table columns, while @Transient fields live only in memory and are empty
 * again when a course is loaded from the table. The table key is the private _id. The public id
 * field is stored separately as course_id, and equals and hashCode compare only that course id.
 * Two records with the same course_id are therefore equal even if their _id or download fields
 * differ. The getters and setters only read and write fields that are also public.
 */
package com.prilavex.peiyin.database.course;

import com.prilavex.peiyin.model.Advert;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;

import java.io.Serializable;
import java.util.List;

@Table(name = "download_course")
public class Course implements Serializable {
	/**
	 * Kept out of the table mapping; it serves only Java serialization.
	 */
	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * Row primary key, stored in column id; it is separate from the course's own id field.
	 */
	@Id(column = "id")
	@Unique
	private int _id;

	@Column(column = "category_id")
	public int category_id;

	/**
	 * The course's own id, stored as course_id; CourseHandler filters and deletes by this column,
	 * and equality uses only this value.
	 */
	@Column(column = "course_id")
	public long id;

	@Column(column = "title")
	public String title;

	@Column(column = "album_id")
	public long album_id;

	@Column(column = "album_title")
	public String album_title;

	@Column(column = "pic")
	public String pic;

	@Column(column = "video")
	public String video;

	@Column(column = "audio")
	public String audio;

	@Column(column = "description")
	public String description;

	@Column(column = "subtitle_en")
	public String subtitle_en;

	@Column(column = "subtitle_zh")
	public String subtitle_zh;

	@Column(column = "views")
	public int views;

	/**
	 * CourseHandler limits every lookup, delete and count to one user through this column.
	 */
	@Column(column = "user_id")
	public long user_id;
	
	@Column(column = "editor_uid")
	public int editor_uid;

	@Column(column = "download_state")
	public long download_state;

	@Column(column = "download_size")
	public long download_size;

	@Column(column = "download_msg")
	public String download_msg;

	@Column(column = "dif_level")
	public long dif_level;
	
	@Column(column = "is_unlock")
	public int is_unlock;

	@Column(column = "ishow")
	public long ishow;

	@Column(column = "create_time")
	public String create_time;
	
	@Column(column = "editor")
	public String editor;
	
	@Column(column = "is_collect")
	public int is_collect;

	@Column(column = "feedback_url")
	public String feedback_url;

	@Column(column = "video_srt")
	public String video_srt;

	/**
	 * The field is named coure_url, but it is stored in the column course_url.
	 */
	@Column(column = "course_url")
	public String coure_url;

	@Column(column = "level")
	public int level;

	@Transient
	public int progress;

    @Transient public int secondProgress;
	
	@Transient
	public String copy;
	
	@Transient
	public boolean isCacheSrt;
	
	@Transient
	public int isalbum;

	/**
	 * Ad lists and the editor list below have no column, so they exist only for a course built in
	 * memory.
	 */
	@Transient
	public List<Advert> video_adver;

	@Transient
	public List<Advert> course_adver;

    @Transient
    public long currentSize;

	@Transient
	public String share_talk;

	@Transient
	public List<CourseEditor> editors;

	@Transient
	public String video100;

	@Transient
	public String video300;
	public String getVideo_srt() {
		return video_srt;
	}

	public void setVideo_srt(String video_srt) {
		this.video_srt = video_srt;
	}

	/**
	 * _id is private, so these two accessors are the only way outside code can read or set the row
	 * key.
	 */
	public int get_id() {
		return _id;
	}

	public long getAlbum_id() {
		return album_id;
	}

	public String getAlbum_title() {
		return album_title;
	}

	public String getAudio() {
		return audio;
	}

	public int getCategory_id() {
		return category_id;
	}

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public String getSubtitle_en() {
		return subtitle_en;
	}

	public String getSubtitle_zh() {
		return subtitle_zh;
	}

	public String getTitle() {
		return title;
	}

	public long getUser_id() {
		return user_id;
	}

	public String getVideo() {
		return video;
	}

	public int getViews() {
		return views;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setAlbum_id(long album_id) {
		this.album_id = album_id;
	}

	public void setAlbum_title(String album_title) {
		this.album_title = album_title;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSubtitle_en(String subtitle_en) {
		this.subtitle_en = subtitle_en;
	}

	public void setSubtitle_zh(String subtitle_zh) {
		this.subtitle_zh = subtitle_zh;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUser_id(long uid) {
		this.user_id = uid;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public String getDownload_msg() {
		return download_msg;
	}

	public long getDownload_state() {
		return download_state;
	}

	public void setDownload_msg(String download_msg) {
		this.download_msg = download_msg;
	}

	public void setDownload_state(long download_state) {
		this.download_state = download_state;
	}

	public long getDownload_size() {
		return download_size;
	}

	public void setDownload_size(long download_size) {
		this.download_size = download_size;
	}

	public long getDif_level() {
		return dif_level;
	}

	public void setDif_level(long dif_level) {
		this.dif_level = dif_level;
	}

	public void setIshow(long ishow) {
		this.ishow = ishow;
	}

	public long getIshow() {
		return ishow;
	}
	
	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getEditor() {
		return editor;
	}
	
	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}

	public int getIs_collect() {
		return is_collect;
	}
	
	public int getEditor_uid() {
		return editor_uid;
	}

	public void setEditor_uid(int editoruid) {
		this.editor_uid = editoruid;
	}

	public int getIs_unlock() {
		return is_unlock;
	}

	public void setIs_unlock(int is_unlock) {
		this.is_unlock = is_unlock;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setCopy(String copy) {
		this.copy = copy;
	}

	public String getCopy() {
		return copy;
	}

	/**
	 * The getClass check rejects subclasses; after that, only the course id is compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Course other = (Course) obj;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits the way Long.hashCode does: id 5 gives 5, and id 2^32
		// gives 1 because the high word 1 is XORed into the low bits. Equal ids therefore give
		// equal hashes, as equals requires.
		return (int) (id ^ (id >>> 32));
	}

}
