/*
 * Stand-in for the JusTalk Cloud call SDK's calls: no media, no server. A call is answered at
 * once: Mtc_Call posts MtcCallTalkingNotification, Mtc_CallTerm posts MtcCallDidTermNotification
 * (local broadcasts whose extra_info JSON carries MtcCallIdKey). Calling needs a login (MtcApi).
 */
package com.justalk.cloud.lemon;

import org.json.JSONException;
import org.json.JSONObject;

public class MtcCall {
    private static int sNextId = 1;
    private static int sCallId = -1;

    /** The call's id, or -1 when not logged in or a call is already going on. */
    public static int Mtc_Call(String uri, long cookie, boolean audio, boolean video) {
        if (MtcApi.sState != 2 || uri == null || sCallId >= 0) return -1;
        sCallId = sNextId++;
        MtcApi.post("MtcCallTalkingNotification", info(sCallId));
        return sCallId;
    }

    /** 0: ended (MtcCallDidTermNotification follows); 1: no such call. */
    public static int Mtc_CallTerm(int callId, int reason) {
        if (callId < 0 || callId != sCallId) return 1;
        sCallId = -1;
        MtcApi.post("MtcCallDidTermNotification", info(callId));
        return 0;
    }

    private static String info(int callId) {
        JSONObject o = new JSONObject();
        try {
            o.put("MtcCallIdKey", callId);
        } catch (JSONException e) {
            // cannot happen with an int value
        }
        return o.toString();
    }
}
