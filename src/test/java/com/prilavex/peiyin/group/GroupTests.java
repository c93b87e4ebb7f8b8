/*
 * Helpers shared by the group tests and the login tests that reuse them: logging in against the
 * test server, pumping the main looper until a condition holds, following started activities, and
 * finding and clicking views. Robolectric only records the screens the app starts. next therefore
 * takes the recorded intent and builds the activity through setup, and waitFor lets results from
 * background threads reach the main thread between checks.
 */
package com.prilavex.peiyin.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the group and me tests share: a logged-in user, waiting for tasks, the screens started next. */
public final class GroupTests {
    /**
     * Mobile numbers that login sends to the server together with the fixed password.
     */
    public static final String BOB = "13800000002";
    public static final String ALICE = "13800000001";

    public static User login(String mobile) {
        // Starts the test server if it is not already running, before the login request goes out.
        TestServer.ensureStarted();
        User user = NetInterface.getInstance().login(RuntimeEnvironment.getApplication(), mobile, "123456");
        // A null user means the server refused the login, which fails the test here instead of at
        // a later step.
        assertNotNull(user);
        return user;
    }

    public static void waitFor(BooleanSupplier cond) {
        // Fifteen seconds of wall-clock time, not looper time, bounds the wait.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs everything posted to the main looper, including answers that background
            // threads posted since the last check.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                // A short real sleep gives background threads time to finish before the next
                // round.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an unchecked exception, so callers need no throws
                // clause.
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Waits for the activity to start another screen and starts that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // A one-slot array lets the lambda hand out the intent, since captured locals must stay
        // effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to next consumes one
        // started screen.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Only the class name is compared; a different screen fails the test with that screen's
        // name in the message.
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            fail("started " + next[0].getComponent().getClassName());
        }
        // setup takes the activity through create, start and resume, so its views exist before the
        // test uses them.
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static View view(Activity activity, int id) {
        // Searching from the decor view covers the whole window, the action bar included.
        View v = activity.getWindow().getDecorView().findViewById(id);
        assertNotNull(v);
        return v;
    }

    /** Taps a view as a finger on a device would: shown, on the screen (scrolled to where it can be), big enough to hit. */
    public static boolean tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: measure and layout
        // Asks scrolling parents to bring the view's full bounds on screen at once, so a view
        // further down a scroll container can still be hit.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Rect seen = new Rect();
        // The message names the view by its resource entry name, or by toString when it has no id,
        // and gives its size and position. A view passes only when it is shown, partly visible on
        // screen, and has at least 16 by 16 pixels visible.
        assertTrue((v.getId() == View.NO_ID ? String.valueOf(v) : v.getResources().getResourceEntryName(v.getId())) + " can't be tapped: " + v.getWidth() + "x" + v.getHeight() + " at " + v.getLeft() + "," + v.getTop(),
                v.isShown() && v.getGlobalVisibleRect(seen) && seen.width() >= 16 && seen.height() >= 16);
        // Returns whether a click listener handled the click.
        return v.performClick();
    }

    public static boolean tap(Activity activity, int id) {
        return tap(view(activity, id));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void clickRight(Activity activity) {
        // Clicks directly, without the visibility and size checks that tap makes.
        view(activity, R.id.tv_actionbar_right).performClick();
    }
}
