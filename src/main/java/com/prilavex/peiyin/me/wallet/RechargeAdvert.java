/*
 * Serializable record for one recharge promotion: its kind from the TYPE_ constants, its progress
 * from the STATUS_ constants, reward, condition, time window, link and picture, plus jump target
 * names. RechargePresenter sends an advert's condition and id when it orders a payment for that
 * advert.
 */
package com.prilavex.peiyin.me.wallet;

import java.io.Serializable;

public class RechargeAdvert implements Serializable{
    public static final int TYPE_RECHARGE = 1;
    public static final int TYPE_COUPON = 2;
    public static final int TYPE_HTML = 3;
    public static final int TYPE_REBATE = 5;
    public static final int TYPE_APP_JUMP = 6;
    public int status;
    public int id;
    public String title;
    public float prize;
    public String condition;
    public String msg;
    public long begin_time;
    public long end_time;
    public int is_repeat;
    public String desc;
    public String join_desc;
    public String url;
    public String pic;
    public int type;

    public static final String JUMP_DEPOSIT = "deposit";
    public static final String JUMP_TEACHER = "teacher";
    public static final String JUMP_ACTIVITY = "activity";

    public static final int STATUS_ON_THE_WAY = 0; //进行中
    public static final int STATUS_JOINED = 1; //已参与或已领取
    public static final int STATUS_DOING = 2; //已反馈，尚未领取//代充值或领取优惠券未完成
}
