/*
 * Serializable wallet summary: the teacher price, the user and teacher balances, the default
 * withdraw account and the activity URL.
 */
package com.prilavex.peiyin.me.wallet;

import java.io.Serializable;

public class WalletInfo implements Serializable {
    public float tch_price = 0;
    public float user_available = 0;  //用户的余额
    public float tch_available = 0;  //老师可提现的余额
    public String with_account;  //默认的提现账户
    public String user_activity; //充值优惠活动URL，判断是否显示入口
}
