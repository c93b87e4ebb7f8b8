/*
 * Serializable record of one teacher comment: star rating, posting time, text, and the poster's
 * id, nickname and avatar.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import java.io.Serializable;

public class ForeignerCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public long id;	
	public int uid;
	public int teach_star; // 1~5int 代表 1~5星级
	public long create_time;// 评论时间带时分秒的时间戳
	public String content;// 评论内容
	public int tch_id;// 外教ID
	public String nickname; //昵称  
	public String avatar;
}
