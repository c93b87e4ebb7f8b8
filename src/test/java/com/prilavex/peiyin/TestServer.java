package com.prilavex.peiyin;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts stubs/server once per test JVM on a free port and points the app's server setting at it.
 * As on a device, the app can then start only the activities its manifest declares.
 */
public class TestServer {
    private static StubServer server;

    public static synchronized StubServer ensureStarted() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("peiyin.server", "http://127.0.0.1:" + server.port());
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        return server;
    }

    /** Installs one of the device's own apps (its installer, its photo cropper), answering the action for the data type. */
    public static void deviceApp(String name, String action, String dataType) throws IntentFilter.MalformedMimeTypeException {
        ComponentName screen = new ComponentName("com.android." + name, "com.android." + name + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(dataType);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(screen);
        packages.addIntentFilterForActivity(screen, filter);
    }
}
