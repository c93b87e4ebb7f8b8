/*
 * Stand-in for the JusTalk Cloud video engine: starting and stopping it does nothing.
 */
package com.justalk.cloud.zmf;

import android.content.Context;

public class ZmfVideo {
    public static void initialize(Context context) {
    }

    public static void terminate() {
    }
}
