/*
 * Stand-in for the JusTalk Cloud call SDK's user-entity calls: the auth code the app got from its
 * server finishes a pending MtcApi.login (a non-empty code logs in, an empty one fails).
 */
package com.justalk.cloud.lemon;

public class MtcUe {
    public static int Mtc_UePromptAuthCode(String code) {
        if (MtcApi.sState != 1) return 1;
        if (code == null || code.length() == 0) {
            MtcApi.sState = 0;
            MtcApi.post("MtcLoginDidFailNotification", null);
        } else {
            MtcApi.sState = 2;
            MtcApi.post("MtcLoginOkNotification", null);
        }
        return 0;
    }

    /** Asks the app for a new auth code, as an expired authorization does. */
    public static int Mtc_UeRefreshAuth() {
        if (MtcApi.sUri == null) return 1;
        MtcApi.requireAuth();
        return 0;
    }
}
