/*
 * Tests signing up on SignActivity with the SMS code from the stub server. The signUp helper fills
 * in the phone and waits until the server holds a code and the get-code button is disabled. It
 * then types either that code or a given one, adds a password and presses sign, leaving the caller
 * to wait for the outcome.
 */
package com.prilavex.peiyin.login;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.util.OkHttpAndVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.prilavex.peiyin.login.LoginTests.type;
import static com.prilavex.peiyin.login.LoginTests.user;
import static com.prilavex.peiyin.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /** Signs up a new phone number with the code the server sent, then a password. */
    private SignActivity signUp(String phone, String codeOrNull) {
        StubServer server = LoginTests.server();
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        type(activity, R.id.phone_num, phone);
        activity.findViewById(R.id.get_code).performClick();
        waitFor(() -> server.lastSmsCode(phone) != null && !activity.findViewById(R.id.get_code).isEnabled()); // the app has the code's answer
        // A null codeOrNull uses the real code; any other value is typed as given, as the
        // wrong-code test does.
        type(activity, R.id.code, codeOrNull != null ? codeOrNull : server.lastSmsCode(phone));
        type(activity, R.id.password, "abc123");
        activity.findViewById(R.id.sign).performClick();
        return activity;
    }

    @Test
    public void newPhoneSignsUpWithTheSmsCode() {
        String phone = LoginTests.newPhone();
        signUp(phone, null);
        // Success shows as the application's user becoming this phone's account.
        waitFor(() -> user() != null && phone.equals(user().mobile));
    }

    @Test
    public void twoSignUpsInARowBothLogIn() {
        String first = LoginTests.newPhone(), second = LoginTests.newPhone();
        signUp(first, null);
        waitFor(() -> user() != null && first.equals(user().mobile));
        signUp(second, null);
        waitFor(() -> user() != null && second.equals(user().mobile));
        // Each phone logs in from a cleared state, proving that the server kept both sign-ups, not
        // only the last.
        for (String phone : new String[]{first, second}) {
            OkHttpAndVolley.getInstace().clearUserData(RuntimeEnvironment.getApplication());
            LoginTests.logIn(phone, "abc123");
            assertEquals(phone, user().mobile);
        }
    }

    @Test
    public void wrongCodeIsRefused() {
        String phone = LoginTests.newPhone();
        signUp(phone, "000000");
        // The exact toast text the app shows for a rejected code; no user may be stored
        // afterwards.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(user());
    }
}
