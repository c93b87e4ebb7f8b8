/*
 * Robolectric tests of signing in through QQ, Weibo and WeChat. Each test sets a system property
 * naming the account that sign-in should return, then taps the matching button on LoginActivity.
 * It waits until the activity finishes and checks the nickname of the user that LoginTests.user()
 * reports. WeChat answers by starting WXEntryActivity, so that test builds that activity itself
 * from the captured intent.
 */
package com.prilavex.peiyin.login;

import android.content.Intent;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.login.LoginTests.user;
import static com.prilavex.peiyin.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in through the stand-ins: the system property names the account. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    /**
     * System properties are JVM-wide and outlive one test's Robolectric environment, so an account
     * left set here would leak into the next test's sign-in.
     */
    @After
    public void clearAccounts() {
        System.clearProperty("peiyin.signin.qq");
        System.clearProperty("peiyin.signin.weibo");
        System.clearProperty("peiyin.signin.wechat");
    }

    private LoginActivity clickOnLogin(String property, String account, int button) {
        LoginTests.server();
        // Set before the activity is built and the button clicked, so the sign-in started by the
        // click already finds the account.
        System.setProperty(property, account);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        return login;
    }

    @Test
    public void qqLogin() {
        LoginActivity login = clickOnLogin("peiyin.signin.qq", "qq-alice", R.id.qq_login);
        waitFor(login::isFinishing);
        assertEquals("qq-alice", user().nickname);
    }

    @Test
    public void weiboLogin() {
        LoginActivity login = clickOnLogin("peiyin.signin.weibo", "4242", R.id.weibo_login);
        waitFor(login::isFinishing);
        // The Weibo account "4242" comes back with the nickname "weibo4242", so the id is expected
        // with a "weibo" prefix.
        assertEquals("weibo4242", user().nickname);
    }

    @Test
    public void wechatLogin() {
        LoginActivity login = clickOnLogin("peiyin.signin.wechat", "wx-bob", R.id.wechat_login);
        // The stand-in answers as WeChat does: by starting the app's WXEntryActivity.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Robolectric only records started activities, so delivering WeChat's answer means
        // building WXEntryActivity from the captured intent; LoginActivity can finish only after
        // this.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(login::isFinishing);
        assertEquals("wx-bob", user().nickname);
    }
}
