/*
 * Represents one wallet record with a type and a state, and the constants name the codes those
 * fields use.
 */
package com.prilavex.peiyin.model;

public class Bill {
    /** 未支付（扣款）状态 **/
    public static final int STATE_OBLIGATION = 0;
    /** 成功(充值)状态 **/
    public static final int STATE_SUCCESS = 1;
    /** 提现失败状态 **/
    public static final int STATE_CASH_FAIL = 0;
    /** 充值类型 **/
    public static final int TYPE_RECHARGE = 1;
    /** 提现类型 **/
    public static final int TYPE_CASH = 2;

    public int id;
    public int uid;
    public int type;
    public int tid;
    public String amount;
    public String remark;
    public long create_time;
    /**
     * STATE_OBLIGATION and STATE_CASH_FAIL are both 0, so what a state of 0 means depends on type.
     */
    public int state;
    public int isred;
    public String fail_msg;

}
