/*
 * Stand-in for the JusTalk Cloud call SDK's version strings (the app only logs them).
 */
package com.justalk.cloud.lemon;

public class MtcVer {
    private static final String VERSION = "stand-in";

    public static String Mtc_GetAvatarVersion() { return VERSION; }
    public static String Mtc_GetLemonVersion() { return VERSION; }
    public static String Mtc_GetMelonVersion() { return VERSION; }
    public static String Mtc_GetVersion() { return VERSION; }
}
