/*
 * Serializable model of a system message, with state and data-type constants, display fields, and
 * an ordering by creation time. The class implements Comparator itself, so any instance can be
 * passed to a sort to put messages oldest first, and compare reads only its two arguments, never
 * this. Some accessors are named differently from their fields: getWebUrl and setWebUrl work on
 * the private url, getTitel and setTitel on title, and getPicUrl and setPicUrl on pic.
 */
package com.prilavex.peiyin.space.message.data;

import java.io.Serializable;
import java.util.Comparator;

public class SystemMessage implements Serializable,Comparator<SystemMessage> {
	/**
	 * 正常状态
	 */
	public final static int STATE_NOMAL =0;
	/**
	 * 发送或加载中
	 */
	public final static int STATE_SEDDING_OR_LOADING=1;
	/**
	 * 发送或加载失败
	 */
	public final static int STATE_SEND_OR_LOAD_FAIL=2;
	/**
	 * 显示文本
	 */
	public final static int DATA_TYPE_TEXT=0;
	/**
	 * 显示图片
	 */
	public final static int DATA_TYPE_PIC=1;
	/**
	 * 显示声音
	 */
	public final static int DATA_TYPE_AUDIO=2;
	/**
	 * more item
	 */
	public final static int DATA_TYPE_MORE=3;
	private static final long serialVersionUID = 1L;
	public long id;
	public long from_uid;
	public int status;
	public long create_time;
	public String nickname;
	public String avatar;
	/**
	 * Private, unlike the other fields, so code outside the class reaches it only through
	 * getWebUrl and setWebUrl.
	 */
	private String  url;
	public int msg_type;
	public String content;
	public String timelen;
	public boolean isShowCreateTime;
	public int sendState;
	public boolean isUpload;
	public String title;
	public String desc;
	public String pic;
	
	public String getWebUrl(){
		return url;
	}
	public void setWebUrl(String  webUrl){
		this.url=webUrl;
	}
	public String getTitel() {
		return title;
	}
	public void setTitel(String titel) {
		this.title = titel;
	}
	
	public String getPicUrl() {
		return pic;
	}
	public void setPicUrl(String picUrl) {
		this.pic = picUrl;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	@Override
	public int compare(SystemMessage arg1, SystemMessage arg2) {
		// Earlier create_time sorts first: 100 against 250 gives a negative result, so arg1 comes first.
		return arg1.create_time < arg2.create_time ? -1 : (arg1.create_time == arg2.create_time ? 0 : 1);
	}
	public int getSendState() {
		return sendState;
	}
	public void setSendState(int sendState) {
		this.sendState = sendState;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
}
