package com.prilavex.peiyin.me;

import android.app.Dialog;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.setting.AboutUsActivity;
import com.prilavex.peiyin.setting.MessageNotifyActivity;
import com.prilavex.peiyin.setting.SettingActivity;
import com.prilavex.peiyin.setting.feedback.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        GroupTests.next(s, FeedBackActivity.class);
    }

    @Test
    public void messageNotificationsOpen() {
        SettingActivity s = settings();
        GroupTests.view(s, R.id.rl_message_push).performClick();
        GroupTests.next(s, MessageNotifyActivity.class);
    }

    @Test
    public void logOut() {
        SettingActivity s = settings();
        GroupTests.view(s, R.id.rl_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(s::isFinishing);
        assertNull(IShowDubbingApplication.getInstance().getUser_2());
    }
}
