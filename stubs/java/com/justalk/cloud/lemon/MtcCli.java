/*
 * Stand-in for the JusTalk Cloud call SDK's client state: 2 while logged in (see MtcApi).
 */
package com.justalk.cloud.lemon;

public class MtcCli {
    public static int Mtc_CliGetState() {
        return MtcApi.sState;
    }
}
