/*
 * Serializable reply to the foreign-teacher check; the constants name the 0/1 codes for free and
 * attend, and 0, 1 and 2 for offline, online and busy.
 */
package com.prilavex.peiyin.callTeacher.callHelper;

import java.io.Serializable;

public class ForeignerTalkPermission implements Serializable {
    public static final int FREE_NO = 0;
    public static final int FREE_YES = 1;
    public static final int ATTENT_NO = 0;
    public static final int ATTENT_YES = 1;
    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;
    public static final int BUSY = 2;

    public int is_online;
    public int call_status;
    public int is_attend;
    public int is_free;
    public String price;
    public int limit;
    public int seconds;
}
