package com.prilavex.peiyin.callTeacher.callHistory;

/**
 * One row of a call-history list, a call with a foreign or a Chinese teacher.
 */
public interface ICallHistory {
    long getCid();

    String getNickname();

    String getAvatar();

    /** When the call was (seconds or milliseconds, as DateFormatUtil.getTime takes). */
    long getCreateTime();

    /** The call's length in seconds. */
    int getMinutes();

    String getPrice();
}
