/*
 * Starts an activity under Robolectric and follows the screens it opens, printing each one's class
 * and visible texts. start feeds each activity's next started intent back into show, up to
 * start.screens screens (3 by default). screenText is also used by StartTest to read what a screen
 * shows.
 */
package com.prilavex.peiyin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.peiyin.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the README's start command: Robolectric stands in for Android. The
 * application from the manifest is already created; this starts the launcher activity (or the
 * one named by -Dstart.activity, with -Dstart.extras=name=value,name:int=1,...), then follows
 * each activity the screen opens, printing the visible texts of every screen it shows. With
 * -Dstart.login=mobile:password the user has logged in before (through the app's own login).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStarter {

    @Test
    public void start() throws Exception {
        // The stub server must be running, and the app pointed at it, before any login or activity
        // makes a request.
        TestServer.ensureStarted();
        String login = System.getProperty("start.login", "");
        // Only a value with a colon logs in; the value is split at the first colon, so the
        // password may itself contain colons.
        if (login.contains(":")) {
            NetInterface.getInstance().login(RuntimeEnvironment.getApplication(),
                    login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        String name = System.getProperty("start.activity", "com.prilavex.peiyin.login.SplashActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        putExtras(intent, System.getProperty("start.extras", ""));
        // Integer.getInteger reads a system property; a missing or unparseable value gives 3.
        int screens = Integer.getInteger("start.screens", 3);
        for (int i = 0; i < screens && intent != null; i++) {
            Activity activity = show(intent);
            // An activity started through the application context is recorded on the application's
            // shadow, so both shadows are checked; when neither has a started intent, the walk
            // ends early.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
    }

    static Activity show(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume; idling the main looper for 3
        // seconds then lets posts delayed by up to that time run before the screen is read.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Activity activity = controller.get();
        System.out.println("=== " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println(screenText(activity));
        return activity;
    }

    /**
     * The visible texts of the activity's view tree, one per line, indented by depth.
     */
    static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void collect(View view, int depth, StringBuilder out) {
        // A view that is not visible hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Two spaces per level; the decor view is depth 0.
                out.append("  ".repeat(depth)).append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' are skipped, including the one empty pair that the default empty
            // string splits into.
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // A type suffix on the key picks the extra's type and is stripped, so name:int=1 puts
            // the int 1 under name; a bad number throws and fails the run.
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                // Any other key gets a String; only the first '=' splits, so a value may contain
                // '=' but not ','.
                intent.putExtra(key, value);
            }
        }
    }
}
