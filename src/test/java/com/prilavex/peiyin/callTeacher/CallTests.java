package com.prilavex.peiyin.callTeacher;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the call tests share: the server's accounts (password 123456), waiting, screen texts. */
final class CallTests {
    static final String ALICE = "13800000001"; // Chinese teacher, uid 101, on line
    static final String BOB = "13800000002"; // a learner, uid 102

    static User logIn(String mobile) {
        TestServer.ensureStarted();
        return NetInterface.getInstance().login(RuntimeEnvironment.getApplication(), mobile, "123456");
    }

    /** Runs the main looper until cond holds (tasks answer from background threads), at most 15 s. */
    static void waitFor(BooleanSupplier cond) {
        GroupTests.waitFor(cond);
    }

    /**
     * Lets the tasks already queued finish and answer while the screen is still up, so no answer
     * reaches the next test.
     */
    static void settle() {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            waitFor(() -> done.getCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the shown views under root. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
