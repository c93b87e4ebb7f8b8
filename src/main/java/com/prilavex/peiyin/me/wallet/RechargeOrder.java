/*
 * Serializable payment order from the server that carries the Alipay fields and the WeChat Pay
 * fields side by side; type says which provider the order is for.
 */
package com.prilavex.peiyin.me.wallet;

import com.welvonor.publicutils.thirdparty.alipay.RechargeInfo;

import java.io.Serializable;

public class RechargeOrder implements Serializable {

    public static final int TYPE_ALIPY = 1;
    public static final int TYPE_PAYPAL = 2;
    public static final int TYPE_WECHAT = 3;

    public int status;
    public String desc;
    public String order_id;
    public String title;
    public String amount;
    public int type;
    public String return_url;
    public String alipay_pid;
    public String alipay_account;
    public String alipay_private_key;
    public String alipay_public_key;

    //微信支付的字段
    public String prepay_id;
    public String wx_app_id;
    public String wx_mch_account;
    public String nonce_str;
    public String timestamp;
    public String sign;

    /**
     * Copies the order id, amount, title, description, return URL and the Alipay account, pid and
     * keys into the Alipay library's RechargeInfo. No WeChat field is copied, because a WeChat
     * payment is sent with the order object itself.
     */
    public static RechargeInfo getRechargeInfo(RechargeOrder order) {
        RechargeInfo rechargeInfo = new RechargeInfo();
        rechargeInfo.setOrder_id(order.order_id);
        rechargeInfo.setAlipay_account(order.alipay_account);
        rechargeInfo.setAlipay_pid(order.alipay_pid);
        rechargeInfo.setAlipay_private_key(order.alipay_private_key);
        rechargeInfo.setAlipay_public_key(order.alipay_public_key);
        rechargeInfo.setAmount(order.amount);
        rechargeInfo.setReturn_url(order.return_url);
        rechargeInfo.setTitle(order.title);
        rechargeInfo.setDesc(order.desc);
        return rechargeInfo;
    }

}
