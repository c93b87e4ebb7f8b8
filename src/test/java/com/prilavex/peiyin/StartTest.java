/*
 * Robolectric tests of the app's start-up path against the stub server. launch builds the splash
 * screen, lets two seconds of main-looper time pass and returns the intent it started, which the
 * tests check against the login state. The last test walks the main screen's tabs with the
 * GroupTests helpers, naming the screen class expected after each tap. setUp starts the server
 * before every test, which also turns on the manifest check for started activities.
 */
package com.prilavex.peiyin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.group.SearchGroupActivity;
import com.prilavex.peiyin.group.UnprogressMatterActivity;
import com.prilavex.peiyin.login.LoginGuideActivity;
import com.prilavex.peiyin.login.SplashActivity;
import com.prilavex.peiyin.me.ActivitysActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
    }

    private Intent launch() {
        // The application instance must exist before the splash screen is built; null here means
        // its start-up did not run.
        assertNotNull("init() ran in the main process", IShowDubbingApplication.getInstance());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The splash screen must have finished within two seconds of looper time, and the tests
        // inspect the screen it started.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loggedInUserReachesTheMainScreen() {
        // Logging in before launch makes the splash choose MainActivity here; the next test shows
        // that without a login it goes to LoginGuideActivity.
        NetInterface.getInstance().login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String screen = AppStarter.screenText(main);
        // The screen text is the assertion message, so a failure prints what was on screen.
        assertTrue(screen, screen.contains(main.getString(R.string.tab_home)));
        assertTrue(screen, screen.contains("Bob"));
    }

    @Test
    public void loggedOutUserIsGuidedToLogIn() {
        assertEquals(LoginGuideActivity.class.getName(), launch().getComponent().getClassName());
    }

    /** The check is on, as on a device: each screen a tab opens must be in the manifest. */
    @Test
    public void tabsOpenTheScreensTheManifestDeclares() {
        GroupTests.login(GroupTests.BOB);
        MainActivity me = GroupTests.start(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(), 3));
        GroupTests.view(me, R.id.me_setting).performClick();
        GroupTests.next(me, SettingActivity.class);
        GroupTests.view(me, R.id.me_activities).performClick();
        GroupTests.next(me, ActivitysActivity.class);
        MainActivity groups = GroupTests.start(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(), 1));
        View matters = GroupTests.view(groups, R.id.tv_group_matters);
        GroupTests.tap(matters);
        // getLocationInWindow fills x and then y; at[1] is 0 only when the view sits at the
        // window's very top.
        int[] at = new int[2];
        matters.getLocationInWindow(at);
        assertEquals("the tab's own title bar is at the top of the window, no action bar above it", 0, at[1]);
        GroupTests.next(groups, UnprogressMatterActivity.class);
        GroupTests.view(groups, R.id.rl_search_group).performClick();
        GroupTests.next(groups, SearchGroupActivity.class);
    }
}
