package com.prilavex.peiyin.callTeacher;

import java.io.Serializable;

/**
 * Being Serializable, any new field must also be serializable.
 */
public class TeacherBean implements Serializable {

    /**
     * 累计时长
     */
    public long total_time;
    /**
     * 是否在线。如果等于1则在忙，为2则为空闲。0为下线
     */
    public int is_online;
    /**
     * 老师id
     */
    public int tch_id;
    /**
     * 老师头像
     */
    public String avatar;
    /**
     * 老师昵称
     */
    public String nickname;
    /**
     * 老师性别.1男2女
     */
    public String sex;
    /**
     * 每分钟价格
     */
    public float price;
    /**
     * 是否推荐 0为不推荐 1为推荐 默认为0
     */
    public int top;
}
