package com.prilavex.peiyin.fragment;

import android.app.Activity;

import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.SpaceTests;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Shared steps of the home tests: the server, a signed-in user, waiting and reading the screen. */
final class HomeTests {
    private HomeTests() {
    }

    /** Starts the stub server and signs in as Alice (a user with a bound mobile). */
    static StubServer signIn() {
        StubServer server = TestServer.ensureStarted();
        assertTrue(NetInterface.getInstance().login(RuntimeEnvironment.getApplication(), "13800000001", "123456") != null);
        return server;
    }

    /** Runs the main looper until the condition holds (tasks answer on background threads). */
    static void waitFor(BooleanSupplier condition) {
        SpaceTests.waitFor(condition);
    }

    /** The visible texts of the activity's screen, one per line. */
    static String text(Activity activity) {
        return SpaceTests.text(activity);
    }
}
