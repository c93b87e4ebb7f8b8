/*
 * Stand-in for the Umeng analytics SDK's settings: no-op.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void setChannel(String channel) {
    }
}
