package com.prilavex.peiyin.model;

import java.io.Serializable;

public class SpaceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int uid;

    public String nickname;

    public String cover;

    /**
     * Compare identity against 0 to 3 as listed. No other value has a meaning defined here.
     */
    public int identity;// 用户身份：0普通用户,1学生,2老师,3课程达人

    public String avatar;

    public String area;

    public String school;

    public int sex;

    public String birthday;

    public String signature;

    /**
     * Kept as a String, so the unset value 0 has to be compared as text.
     */
    public String reg_time; // 注册时间 （0：未设置）

    public int views;

    public int shows;

    public int photos;

    public int fans;

    public int follows;

    public int is_follow;

    public String school_str;

    public int is_following;

    public long total_time;

    public int unvisitors; // 新游客 0：无

    public int messages;

    public int unfans; // 新粉丝 0：无

    public int is_black; // 黑民单状态

    public int words; // 留言数

    public int collects;// 征集数

    public int comments;// 评论数 0:无

    public int guestbooks;// 留言本数 0：无

    public int is_notice; // 是否收听此用户的通知 0:无

    public String push_info; // 是否收听各个通知

    public int is_online;// 是否在线 0:无

    public String tch_info; // 老师个人特色

    public int tch_id;// 老师ID

    public String mobile;

    public int uc_id;

    public String tch_share_url;// 老师分享链接

    public UgcCctive ugcactive;// Ugc活动 手机特有 信息 可空

    /**
     * price is a String here, while TeacherPrice keeps it as a float.
     */
    public String price;
}
