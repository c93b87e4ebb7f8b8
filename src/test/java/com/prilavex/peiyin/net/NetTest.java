/*
 * Exercises the network layer directly against the shared stub server: setUp starts the server if
 * it is not running and fetches the NetInterface singleton, and each test calls its methods and
 * checks return values, the user data stored in the OkHttpAndVolley singleton, or the latest
 * toast. Login state lives in that singleton rather than in the test, so a test that needs a known
 * login state sets it itself before calling.
 */
package com.prilavex.peiyin.net;

import android.app.Application;

import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.net.entity.ChatGroupWrapper;
import com.prilavex.peiyin.net.util.OkHttpAndVolley;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The network layer (NetInterface over OkHttpAndVolley) against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private Application app;
    private NetInterface net;

    @Before
    public void setUp() {
        TestServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        net = NetInterface.getInstance();
    }

    @Test
    public void aTokenCallWorksOnlyForALoggedInUser() {
        // Clearing the stored user data first means the null result below comes from having no
        // token, whatever an earlier test left behind.
        OkHttpAndVolley.getInstace().clearUserData(app);
        assertNull(net.getMyGroupList(0, 20));
        assertNotNull(net.login(app, "13800000002", "123456"));
        ChatGroupWrapper groups = net.getMyGroupList(0, 20);
        assertNotNull(groups);
        assertTrue(groups.lists.size() > 0);
    }

    @Test
    public void theServersErrorMessageIsShown() {
        assertNull(net.login(app, "13800000002", "wrong-password"));
        // Running the queued main-thread work lets a toast posted by the failed login appear
        // before the latest toast is read; the expected text is the message the stub server
        // returns for this failure.
        ShadowLooper.idleMainLooper();
        assertEquals("\u5bc6\u7801\u9519\u8bef", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredTokenIsRefreshed() {
        net.login(app, "13800000002", "123456");
        String before = OkHttpAndVolley.getInstace().getUserData().auth_token;
        // After the server expires every token, the first call is made only to meet the expired
        // token; the second call must succeed, and the stored token must differ from the one read
        // before.
        TestServer.ensureStarted().expireTokens();
        net.getMyGroupList(0, 20);
        assertNotNull(net.getMyGroupList(0, 20));
        assertNotEquals(before, OkHttpAndVolley.getInstace().getUserData().auth_token);
    }

    @Test
    public void aListPages() {
        // Only the second argument differs between the two calls (0, then 2), with 2 as the third;
        // each call must return two courses, and the first ids must differ, so the second call
        // returns a later page.
        List<Course> first = net.getCourseList(0, 0, 2, new LinkedHashMap<String, String>(), 0);
        List<Course> second = net.getCourseList(0, 2, 2, new LinkedHashMap<String, String>(), 0);
        assertEquals(2, first.size());
        assertEquals(2, second.size());
        assertNotEquals(first.get(0).id, second.get(0).id);
    }
}
