/*
 * Serializable profile of one foreign teacher: online state, total online time, birthday, comment
 * count, languages with levels, pictures, intro video and text fields, with price, star and level
 * kept as strings.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import java.io.Serializable;
import java.util.List;

public class ForeignerDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int tch_id;
	public long total_online;// 累计时长
	public int is_online;// 0: 离线, 1：在线, 2：通话中
	public long birthday;// 带时分秒的出生日期
	public int uc_id;// ucid
	public int comments;// 评论总条数
	public List<Language> language;// 语言
	public List<String> pics;// 图片
	public String nickname;// 昵称
	public String profile;
	public String interest;		
	public String avatar;// 头像
	public String sex;// 性别
	public String star;// 最低可接受星级
	public String education;// 学历
	public String teach_experience;	
	public String level_name;// 等级名称
	public String level_id;// 等级ID	
	public String country;
	public String country_en;
	public String country_cn;
	public String province;
	public String city;
	public String price;	
	public String video;// 自我介绍视频
	public String video_pic;	

    /**
     * A non-static inner class, so each Language refers to its enclosing bean and serializing it
     * also serializes that bean.
     */
    public class Language implements Serializable {
		public String lang_str;// 语言
		public String level_str;// 级别
	}
}
