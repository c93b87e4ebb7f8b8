/*
 * Models one entry of the combined bill list. The constants name the number codes for the kind of
 * transaction, the payment status and the source app.
 */
package com.prilavex.peiyin.model;

public class BillAll {

    public static final int TYPE_CALL = 1;// 1-cws电话费用 2-充值 3-提现 4-t活动
    public static final int TYPE_RECHARGE = 2;
    public static final int TYPE_WITHDRAW = 3;
    public static final int TYPE_ACTIVITY = 4;
    public static final int TYPE_PROMOTION = 5;// 平台优惠券
    public static final int TYPE_USER_PROMOTION = 6;// 用户优惠券

    /**
     * The STATUS_ codes run from 1 to 4, so 0 is not a named status here, unlike in Bill.
     */
    public static final int STATUS_OBLIGATION = 1;// 未支付（扣款）状态
    public static final int STATUS_SUCCESS = 2;// 成功(充值)状态
    public static final int STATUS_FAIL = 3;// 失败状态;
    public static final int STATUS_DELETE = 4;// 优惠躁送的优惠券删除


    /**
     * The FROM_ codes 1 to 3 match the values listed beside the from field below.
     */
    public static final int FROM_QUDUB = 1;// 1-趣配音 2-child部落 3-nicetalk
    public static final int FROM_CHILD = 2;// child部落
    public static final int FROM_NICETALK = 3;// nicetalk


    public int id;

    public String out_order_id;

    public int trade_type;

    public int status;

    public String status_str;

    public String remark;

    public long create_time;

    public String description;

    /**
     * The amount is kept as text, as in Bill, not as a number.
     */
    public String amount;

    public long avatar_uid;
    public String avatar_url;
    public int from;// 1-趣配音 2-child部落 3-nicetalk
}
