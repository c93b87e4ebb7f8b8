package com.welvonor.publicutils.thirdparty.alipay;

/**
 * What an Alipay payment needs: the order, its amount and text, and the merchant's account and
 * keys as the app's server hands them out.
 */
public class RechargeInfo {
    private String order_id;
    private String alipay_account;
    private String alipay_pid;
    private String alipay_private_key;
    private String alipay_public_key;
    private String amount;
    private String return_url;
    private String title;
    private String desc;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public void setAlipay_pid(String alipay_pid) {
        this.alipay_pid = alipay_pid;
    }

    public void setAlipay_private_key(String alipay_private_key) {
        this.alipay_private_key = alipay_private_key;
    }

    public void setAlipay_public_key(String alipay_public_key) {
        this.alipay_public_key = alipay_public_key;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The order as Alipay's app payment takes it: key="value" pairs joined by '&'.
     */
    String toOrderString() {
        return "partner=\"" + alipay_pid + "\"&seller_id=\"" + alipay_account + "\"&out_trade_no=\""
                + order_id + "\"&subject=\"" + title + "\"&body=\"" + desc + "\"&total_fee=\"" + amount
                + "\"&notify_url=\"" + return_url + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"";
    }
}
