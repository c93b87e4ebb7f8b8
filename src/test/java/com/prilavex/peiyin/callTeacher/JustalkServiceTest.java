/*
 * Starts JustalkService for the logged-in learner and waits until MtcCli reports state 2. It then
 * fakes a logout notice through a local broadcast. Finally it polls the broadcasts sent through
 * the application for the main screen's other-device-login action.
 */
package com.prilavex.peiyin.callTeacher;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.justalk.cloud.lemon.MtcCli;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.services.JustalkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.callTeacher.CallTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JustalkServiceTest {

    @Test
    public void theServiceLogsInAndTellsTheMainScreenOfAnotherDevice() {
        CallTests.logIn(CallTests.BOB);
        Robolectric.buildService(JustalkService.class).create().startCommand(0, 1);
        // The logout is faked only once the client state reads 2, so it follows the service's own
        // login.
        waitFor(() -> MtcCli.Mtc_CliGetState() == 2);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("MtcLogoutedNotification"));
        waitFor(() -> {
            // The shadow keeps the broadcasts sent through the application context, so the action
            // is found wherever it sits among them.
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (MainActivity.ACTION_ACCOUNT_OTHER_DEVICE_LOGIN.equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        });
    }
}
