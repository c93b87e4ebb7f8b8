/*
 * Stand-in for the JusTalk Cloud audio engine: starting and stopping it does nothing.
 */
package com.justalk.cloud.zmf;

import android.content.Context;

public class ZmfAudio {
    public static void initialize(Context context) {
    }

    public static void terminate() {
    }
}
