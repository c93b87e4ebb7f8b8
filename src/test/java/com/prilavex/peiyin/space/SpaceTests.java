package com.prilavex.peiyin.space;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.net.NetInterface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Shared steps of the space, search and share tests: the server, a signed-in user, waiting and reading the screen. */
public final class SpaceTests {
    private SpaceTests() {
    }

    /** Starts the stub server and signs in with the mobile (13800000002 is Bob, uid 102; 13800000001 is Alice, uid 101). */
    public static void signIn(String mobile) {
        TestServer.ensureStarted();
        assertTrue(NetInterface.getInstance().login(RuntimeEnvironment.getApplication(), mobile, "123456") != null);
    }

    public static void signInBob() {
        signIn("13800000002");
    }

    /** Runs the main looper until the condition holds (tasks answer on background threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the activity's screen shows the text. */
    public static void waitForText(Activity activity, String part) {
        try {
            waitFor(() -> text(activity).contains(part));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + part + "\" in:\n" + text(activity));
        }
    }

    /** The visible texts of the activity's screen, one per line. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The views of the class on the activity's screen. */
    public static <T extends View> java.util.List<T> views(Activity activity, Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<T>();
        find(activity.getWindow().getDecorView(), type, out);
        return out;
    }

    private static <T extends View> void find(View view, Class<T> type, java.util.List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
