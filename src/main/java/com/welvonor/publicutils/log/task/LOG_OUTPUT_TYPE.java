/*
 * Destinations for log output: logcat, file, both, or network.
 */
package com.welvonor.publicutils.log.task;

/**
 * Description: 日志输出类型
 */
public enum LOG_OUTPUT_TYPE {
    LOGCAT, FILE, FILE_LOGCAT, NETWORK
}
