/*
 * Tests of where the app goes on start and of logging in. nextScreenAfterSplash builds the splash
 * screen, lets two seconds of main-looper time pass and reads which screen it started. This lets
 * the tests compare the start before and after logging in. Other tests cover the guide's way to
 * the login screen, a visitor login, and a login refused for a blank password.
 */
package com.prilavex.peiyin.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.net.util.OkHttpAndVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.prilavex.peiyin.login.LoginTests.type;
import static com.prilavex.peiyin.login.LoginTests.user;
import static com.prilavex.peiyin.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static String nextScreenAfterSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time lets the splash's delayed work post its start intent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void phoneAndPasswordLogIn_andTheNextStartIsLoggedIn() {
        String phone = LoginTests.newPhone();
        LoginTests.signUp(phone, "abc123");
        // Clearing user data after the sign-up makes the splash treat the app as logged out, so
        // the guide screen comes first.
        OkHttpAndVolley.getInstace().clearUserData(RuntimeEnvironment.getApplication());
        assertEquals(LoginGuideActivity.class.getName(), nextScreenAfterSplash());

        LoginActivity login = LoginTests.logIn(phone, "abc123");
        assertEquals(phone, user().mobile);
        // A successful login opens the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored login lasts, so a new splash goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), nextScreenAfterSplash());
    }

    @Test
    public void guideLeadsToLogin_andAVisitorLogsIn() {
        LoginTests.server();
        LoginGuideActivity guide = Robolectric.buildActivity(LoginGuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.quick_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // LoginActivity is built by hand; the intent from the guide is only checked by class.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_visiter_loading).performClick();
        waitFor(login::isFinishing);
        // A new LoginCtrl reads the stored user as a guest.
        assertTrue(new LoginCtrl().isGuestUser());
    }

    @Test
    public void emptyPasswordIsRefused() {
        LoginTests.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_num, LoginTests.newPhone());
        type(login, R.id.password, "");
        // An empty password leaves the login button disabled.
        assertFalse(login.findViewById(R.id.use_agreement).isEnabled());
        // A single space enables the button, but the click is still refused with the input-error
        // toast, and no user is stored.
        type(login, R.id.password, " ");
        login.findViewById(R.id.use_agreement).performClick();
        assertEquals(login.getString(R.string.toast_login_input_error), ShadowToast.getTextOfLatestToast());
        assertNull(user());
    }
}
