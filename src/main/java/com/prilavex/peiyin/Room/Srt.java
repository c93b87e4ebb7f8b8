/*
 * Holds one subtitle line's timing, its text and its recording state. AudioStreamManager fills the
 * two data lengths as it records the line into both record files.
 */
package com.prilavex.peiyin.Room;

/**
 * 字幕中的一句: 起止时间(毫秒)、文字, 以及这一句的录音文件和录音数据长度
 */
public class Srt {
	private int beginTime;
	private int endTime;
	private String srtBody;
	private String recordFilePath;
	private String recordFilePathOri;
	/**
	 * Bytes recorded so far for this line, raised after each chunk is written; it equals
	 * totalDataLen once a recording is complete.
	 */
	private int recordDataLen;
	private int totalDataLen;

	public int getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}
	public int getEndTime() {
		return endTime;
	}
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	/**
	 * 这一句的时长(毫秒)
	 */
	public int getTimeLen() {
		// No clamping: begin 1500 and end 4000 give 2500, and an end before the begin gives a
		// negative length.
		return endTime - beginTime;
	}
	public String getSrtBody() {
		return srtBody;
	}
	public void setSrtBody(String srtBody) {
		this.srtBody = srtBody;
	}
	public String getRecordFilePath() {
		return recordFilePath;
	}
	public void setRecordFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
	}
	public String getRecordFilePathOri() {
		return recordFilePathOri;
	}
	public void setRecordFilePathOri(String recordFilePathOri) {
		this.recordFilePathOri = recordFilePathOri;
	}
	public int getRecordDataLen() {
		return recordDataLen;
	}
	public void setRecordDataLen(int recordDataLen) {
		this.recordDataLen = recordDataLen;
	}
	public int getTotalDataLen() {
		return totalDataLen;
	}
	public void setTotalDataLen(int totalDataLen) {
		this.totalDataLen = totalDataLen;
	}
}
