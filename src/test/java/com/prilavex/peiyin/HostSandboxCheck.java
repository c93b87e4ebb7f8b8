package com.prilavex.peiyin;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the host that Robolectric stands in for: Android 15 asks, for each activity that
 * ActivityThread launches, whether it belongs to the SDK sandbox. Robolectric's ActivityThread
 * has no system context to ask with, so an ActivityGroup's child activities
 * (LocalActivityManager) could not start. No activity of this app is a sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class HostSandboxCheck {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
