/*
 * Stand-in for the WeChat SDK: plays WeChat without the WeChat app or server. As WeChat does, it
 * answers a request by starting the app's entry activity (<package>.wxapi.WXEntryActivity, or
 * WXPayEntryActivity for pay) with the answer in the intent; the activity hands the intent to
 * handleIntent, which calls onResp.
 * - Sign-in (SendAuth.Req): the account named by the system property "peiyin.signin.wechat" is
 *   answered as ERR_OK with code = the property's value (the app's server trades the code for the
 *   account); unset or empty answers ERR_USER_CANCEL.
 * - Pay (PayReq): always answered ERR_USER_CANCEL, never paid.
 * - Share (SendMessageToWX.Req): kept in lastShare and answered ERR_OK.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static final String PROPERTY = "peiyin.signin.wechat";
    /** The last message shared through the stand-in. */
    public static SendMessageToWX.Req lastShare;

    private static final String EXTRA_TYPE = "wxapi_stub_type";
    private static final String EXTRA_ERR = "wxapi_stub_errcode";
    private static final String EXTRA_CODE = "wxapi_stub_code";
    private static final String EXTRA_STATE = "wxapi_stub_state";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandIn(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static class StandIn implements IWXAPI {
        private final Context mContext;

        StandIn(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent answer = new Intent();
            answer.putExtra(EXTRA_TYPE, req.getType());
            String entry = "WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                String account = System.getProperty(PROPERTY);
                boolean ok = account != null && account.length() > 0;
                answer.putExtra(EXTRA_ERR, ok ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                if (ok) answer.putExtra(EXTRA_CODE, account);
                answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                lastShare = (SendMessageToWX.Req) req;
                answer.putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK);
            } else if (req instanceof PayReq) {
                entry = "WXPayEntryActivity";
                answer.putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
            } else {
                return false;
            }
            String activity = findEntry(entry);
            if (activity == null) return false;
            answer.setComponent(new ComponentName(mContext.getPackageName(), activity));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(answer);
            return true;
        }

        /** The app's declared activity named "...wxapi." + name, or null when it has none. */
        private String findEntry(String name) {
            try {
                ActivityInfo[] activities = mContext.getPackageManager()
                        .getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                if (activities != null) {
                    for (ActivityInfo info : activities) {
                        if (info.name.endsWith(".wxapi." + name)) return info.name;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // no package info: no entry
            }
            return null;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) return false;
            BaseResp resp;
            if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else {
                resp = new BaseResp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }
}
