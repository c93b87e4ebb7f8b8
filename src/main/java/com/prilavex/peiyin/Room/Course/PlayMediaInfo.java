/*
 * Serializable description of one course's media that MediaAsyncTask reads. It holds a remote
 * video address, an optional local video file, remote and local English subtitles, a cover, a
 * subtitle-display flag and optional video100 and video300 variants. Neither constructor sets
 * courseId, so it stays 0 unless assigned later; MediaAsyncTask uses it when no video address is
 * present. toString lists every field except courseId.
 */
package com.prilavex.peiyin.Room.Course;

import java.io.Serializable;

public class PlayMediaInfo implements Serializable{
	
	public boolean isShowSrt = false;
	public String video;
	public String video_local;
	public String subtitle_en;
	public String subtitle_en_local;
	public String cover;
	public long courseId;
	public String video100;
	public String video300;
	
	/**
	 * A fixed id keeps serialized instances readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public PlayMediaInfo(boolean isShowSrt, String video, String video_local,
                         String subtitle_en, String subtitle_en_local, String cover) {
        this.video = video;
        this.video_local = video_local;
        this.subtitle_en = subtitle_en;
        this.subtitle_en_local = subtitle_en_local;
        this.cover = cover;
        this.isShowSrt = isShowSrt;
    }
	
	/**
	 * Same as the first constructor but also fills the two variants, which the first leaves null.
	 */
	public PlayMediaInfo(boolean isShowSrt, String video, String video_local,
                         String subtitle_en, String subtitle_en_local, String cover, String video100, String video300) {
        this.video = video;
        this.video100 = video100;
        this.video300 = video300;
        this.video_local = video_local;
        this.subtitle_en = subtitle_en;
        this.subtitle_en_local = subtitle_en_local;
        this.cover = cover;
        this.isShowSrt = isShowSrt;
    }

	public String toString(){
		String info = "";
		info += "[video:" + video + "]";
		info += "[video100:" + video100 + "]";
		info += "[video300:" + video300 + "]";
		info += "[video_local:" + video_local + "]";
		info += "[subtitle_en:" + subtitle_en + "]";
		info += "[subtitle_en_local:" + subtitle_en_local + "]";
		info += "[cover:" + cover + "]";
		info += "[isShowSrt:" + isShowSrt + "]";
		return info;
	}
}
