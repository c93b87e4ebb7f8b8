package com.prilavex.peiyin.pay;

/**
 * The outcome of a WeChat payment, as WXPayEntryActivity hears it.
 */
public interface InterfacePay {

    interface PayListener {
        /**
         * @param ret 0 paid, 1 failed, 2 cancelled by the user
         */
        void onPayResult(int ret, String msg);
    }
}
