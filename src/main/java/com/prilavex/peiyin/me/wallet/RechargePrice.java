/*
 * Plain holder for one recharge amount option offered to the user.
 */
package com.prilavex.peiyin.me.wallet;

public class RechargePrice {
   public float price;
   public int isdefault; //是否是默认额度
}
