/*
 * Tests resetting a password through the SMS code flow. An account is signed up with one password,
 * and the reset screen asks the stub server for a code. The code read back from the server is
 * typed in with a new password, and the screen must hand over to the login screen. A direct login
 * with the new password then confirms that the server took it.
 */
package com.prilavex.peiyin.login;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.prilavex.peiyin.login.LoginTests.type;
import static com.prilavex.peiyin.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdTest {

    @Test
    public void resetPasswordWithTheSmsCode() {
        StubServer server = LoginTests.server();
        String phone = LoginTests.newPhone();
        LoginTests.signUp(phone, "abc123");

        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(activity, R.id.phone_num, phone);
        activity.findViewById(R.id.get_code).performClick();
        // Both checks are needed: the server holding a code and the disabled button together show
        // that the app has received the answer to its request.
        waitFor(() -> server.lastSmsCode(phone) != null && !activity.findViewById(R.id.get_code).isEnabled()); // the app has the code's answer
        // The code comes from the stub server's record of the last SMS sent to this phone.
        type(activity, R.id.code, server.lastSmsCode(phone));
        type(activity, R.id.password, "xyz789");
        activity.findViewById(R.id.sign).performClick();
        waitFor(activity::isFinishing);

        // After the reset, the screen opens the login screen as it closes.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(NetInterface.getInstance().login(RuntimeEnvironment.getApplication(), phone, "xyz789"));
    }
}
