/*
 * Stand-in for the JusTalk Cloud call SDK (lemon): no server is contacted. init keeps the
 * application context; login asks for an auth code through the same local broadcasts the app
 * listens for (MtcUeAuthorizationRequireNotification, then MtcLoginOkNotification or
 * MtcLoginDidFailNotification once MtcUe.Mtc_UePromptAuthCode answers); logout answers with
 * MtcDidLogoutNotification.
 */
package com.justalk.cloud.lemon;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class MtcApi {
    static Context sContext;
    /** 0 logged out, 1 logging in (auth code awaited), 2 logged in. */
    static int sState;
    static String sUri;

    public static int init(Context context, String appKey) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sState = 0;
        return 0;
    }

    public static void destroy() {
        sState = 0;
    }

    /** 0: request taken, the outcome comes as a broadcast; -1: not initialised. */
    public static int login(String uri, JSONObject info) {
        if (sContext == null || uri == null) return -1;
        sUri = uri;
        sState = 1;
        requireAuth();
        return 0;
    }

    public static int logout() {
        if (sContext == null) return -1;
        sState = 0;
        post("MtcDidLogoutNotification", null);
        return 0;
    }

    static void requireAuth() {
        JSONObject o = new JSONObject();
        try {
            o.put("MtcUeUriKey", sUri);
            o.put("MtcUeAuthNonceKey", UUID.randomUUID().toString().replace("-", ""));
        } catch (JSONException e) {
            // cannot happen with string values
        }
        post("MtcUeAuthorizationRequireNotification", o.toString());
    }

    static void post(String action, String extraInfo) {
        if (sContext == null) return;
        Intent intent = new Intent(action);
        if (extraInfo != null) intent.putExtra("extra_info", extraInfo);
        LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
    }
}
