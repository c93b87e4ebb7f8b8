/*
 * Receives WeChat's payment answer through the SDK's intent handling and passes it to the static
 * payListener. A payer sets payListener beforehand, and it stays set until it is replaced.
 */
package com.prilavex.peiyin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilavex.peiyin.pay.InterfacePay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers a payment by starting this screen; the outcome goes to payListener (0 paid,
 * 1 failed, 2 cancelled) and the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static InterfacePay.PayListener payListener;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        // The screen shows nothing of its own and closes right after handing over the intent that
        // launched it.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (payListener != null) {
            // Negating the SDK's error code turns 0, -1 and -2 into 0, 1 and 2.
            payListener.onPayResult(-resp.errCode, resp.errStr);
        }
    }
}
