package com.prilavex.peiyin;

import android.app.Activity;
import android.content.Intent;

import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.login.LoginGuideActivity;
import com.prilavex.peiyin.login.SplashActivity;
import com.prilavex.peiyin.net.NetInterface;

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
        assertNotNull("init() ran in the main process", IShowDubbingApplication.getInstance());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loggedInUserReachesTheMainScreen() {
        NetInterface.getInstance().login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String screen = AppStarter.screenText(main);
        assertTrue(screen, screen.contains(main.getString(R.string.tab_home)));
        assertTrue(screen, screen.contains("Bob"));
    }

    @Test
    public void loggedOutUserIsGuidedToLogIn() {
        assertEquals(LoginGuideActivity.class.getName(), launch().getComponent().getClassName());
    }
}
