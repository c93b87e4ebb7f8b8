/*
 * Severity levels a log entry can carry, as four fixed constants.
 */
package com.welvonor.publicutils.log.task;

/**
 * Description: 日志等级
 */
public enum LOG_LEVEL {
    DEBUG, ERROR, WARRING, VERBOSE
}
