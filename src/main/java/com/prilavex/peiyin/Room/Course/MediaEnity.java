/*
 * Holds what the player needs for one course: the video path, the local subtitle path, a duration
 * and a parsed subtitle list. toString prints them for logs and leaves out the list when it is
 * null.
 */
package com.prilavex.peiyin.Room.Course;

import com.prilavex.peiyin.Room.Srt;

import java.util.List;

public class MediaEnity {
	/**
	 * Either a local file path or a network url, depending on what MediaAsyncTask resolved.
	 */
	private String videoPath;
	private String srtPath;
	private int	duration;
	private List<Srt> srtList;
	
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	
	public List<Srt> getSrtList() {
		return srtList;
	}
	public void setSrtList(List<Srt> srtList) {
		this.srtList = srtList;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void setSrtPath(String srtPath) {
		this.srtPath = srtPath;
	}
	public String getSrtPath() {
		return srtPath;
	}
	@Override
	public String toString() {
		String info = "";
		info +="[videoPath:" + videoPath + "]";
		info +="[duration:" + duration + "]";
		info +="[srtPath:" + srtPath + "]";
		if(srtList != null){
			info +="[srtList:" + srtList.toString() + "]";
		}
		return info;
	}
	
}
