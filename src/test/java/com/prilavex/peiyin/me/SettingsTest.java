/*
 * Tests SettingActivity and what it leads to: clearing the cache, the version check, about us and
 * feedback, message notifications, and logging out. settings() logs in Bob and builds the screen.
 * The private-message test starts MessageService for Bob and registers ChatControl's receivers. It
 * then toggles the switch with raw touch events and sends incoming text as a local broadcast,
 * counting the notifications posted. The logout test carries SettingActivity's result back to
 * MainActivity by hand, because Robolectric does not run that round trip itself.
 */
package com.prilavex.peiyin.me;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.justalk.chat.ChatControl;
import com.prilavex.peiyin.login.LoginActivity;
import com.prilavex.peiyin.services.message.MessageService;
import com.prilavex.peiyin.setting.AboutUsActivity;
import com.prilavex.peiyin.setting.MessageNotifyActivity;
import com.prilavex.peiyin.setting.SettingActivity;
import com.prilavex.peiyin.setting.feedback.FeedBackActivity;
import com.prilavex.peiyin.space.message.xuj.XujMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingActivity settings() {
        GroupTests.login(GroupTests.BOB);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void clearCache() {
        SettingActivity s = settings();
        GroupTests.view(s, R.id.rl_clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        // The toast is checked without waiting, as the cache is cleared during the confirm click.
        assertEquals(s.getString(R.string.toast_intl_clear_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckSaysLatest() {
        SettingActivity s = settings();
        GroupTests.view(s, R.id.rl_version_update).performClick();
        waitFor(() -> s.getString(R.string.toast_lasted_edition).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutUsAndFeedbackOpen() {
        SettingActivity s = settings();
        GroupTests.view(s, R.id.rl_about_us).performClick();
        GroupTests.next(s, AboutUsActivity.class);
        GroupTests.view(s, R.id.rl_feedback).performClick();
        FeedBackActivity feedback = GroupTests.next(s, FeedBackActivity.class);
        GroupTests.tap(feedback, R.id.feedback_btn); // feedback goes to the assistant's chat
        GroupTests.next(feedback, XujMessageActivity.class);
    }

    @Test
    public void messageNotificationsOpen() {
        SettingActivity s = settings();
        GroupTests.view(s, R.id.rl_message_push).performClick();
        GroupTests.next(s, MessageNotifyActivity.class);
    }

    @Test
    public void aPrivateMessageIsNotifiedOnlyWhileItsSwitchIsOn() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SettingActivity s = settings();
        GroupTests.view(s, R.id.rl_message_push).performClick();
        MessageNotifyActivity notify = GroupTests.next(s, MessageNotifyActivity.class);
        // Gives ActivityManager an empty list of running processes before any message arrives, so
        // the app is not reported as running in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        // The service is created and sent one start command for uid "102", Bob's, so it receives
        // messages meant for him.
        Robolectric.buildService(MessageService.class, MessageService.createIntent(app, "102")).create().startCommand(0, 1);
        ChatControl.getInstance().registerReceivers(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The first tap turns private-letter notifications on, so Alice's message posts one
        // notification.
        tap(GroupTests.view(notify, R.id.sb_private_letter));
        aliceSays("Are you free tonight?");
        waitFor(() -> shadowOf(manager).size() == 1);
        // The second tap turns them off, so the count must stay 1 after the next message.
        tap(GroupTests.view(notify, R.id.sb_private_letter));
        aliceSays("Never mind");
        assertEquals(1, shadowOf(manager).size());
    }

    private static void tap(android.view.View v) {
        // Down and up at the same time and point (1, 1) form one tap, sent as touch events to the
        // switch.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void aliceSays(String text) {
        // Alice's user uri and name go in a JSON string that the text is joined into unescaped, so
        // the text must hold no quote marks.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("MtcImTextDidReceiveNotification").putExtra("extra_info", "{\"MtcImUserUriKey\":\"py_101_101\","
                        + "\"MtcImDisplayNameKey\":\"Alice\",\"MtcImTextKey\":\"" + text + "\"}"));
        // Running the main looper delivers the broadcast to the receivers before the caller checks
        // notifications.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void logOutFromTheMeTabLandsOnTheLoginScreen() {
        GroupTests.login(GroupTests.BOB);
        MainActivity main = GroupTests.start(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(), 3));
        GroupTests.view(main, R.id.me_setting).performClick();
        // The Me tab opens settings for a result; the test builds SettingActivity from that same
        // intent.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, open.intent).setup().get();
        GroupTests.view(s, R.id.rl_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(s::isFinishing);
        assertNull(IShowDubbingApplication.getInstance().getUser_2());
        // Handing the result back to MainActivity makes it start LoginActivity and finish, as the
        // next two lines check.
        shadowOf(main).receiveResult(open.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        GroupTests.next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
