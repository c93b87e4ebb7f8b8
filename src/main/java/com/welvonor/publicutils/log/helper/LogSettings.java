/*
 * Global mutable settings: a debug flag, true by default, and a user name.
 */
package com.welvonor.publicutils.log.helper;

/**
 * Description: 日志设置
 */
public class LogSettings {
    public static boolean DEBUG = true;
    public static String  userName = "";
}
