/*
 * Stand-in for the JusTalk Cloud instant-message calls: there is no peer, so a message sent while
 * logged in is taken (0) and goes nowhere; nothing is ever received. Incoming messages would come
 * as the local broadcast MtcImTextDidReceiveNotification (extra_info JSON: MtcImUserUriKey,
 * MtcImDisplayNameKey, MtcImTextKey); an incoming picture as MtcImFileDidReceiveNotification
 * (extra_info JSON: MtcImUserUriKey, MtcImDisplayNameKey, and the http URLs of the picture,
 * MtcImFileUriKey, and of its thumbnail, MtcImThumbFileUriKey, which the app downloads itself).
 */
package com.justalk.cloud.lemon;

public class MtcIm {
    /** 0: taken; 1: not logged in. */
    public static int Mtc_ImSendText(long cookie, String uri, String text) {
        return MtcApi.sState == 2 && uri != null ? 0 : 1;
    }

    /** 0: taken; 1: not logged in or no file. */
    public static int Mtc_ImSendFile(long cookie, String uri, String path) {
        return MtcApi.sState == 2 && uri != null && path != null && new java.io.File(path).exists() ? 0 : 1;
    }

    /** Asks for messages kept while offline; 0: asked (the stand-in keeps none). */
    public static int Mtc_ImRefresh() {
        return MtcApi.sState == 2 ? 0 : 1;
    }
}
