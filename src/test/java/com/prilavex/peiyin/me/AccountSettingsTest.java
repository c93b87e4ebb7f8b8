/*
 * Robolectric tests of account screens run against the test server: changing the password,
 * redeeming a coupon, removing a user from the blacklist, and suggesting a video, including one
 * the server refuses. Each test logs in through GroupTests.login and starts its screen with
 * GroupTests.start. It acts through the type and tap helpers, then waits on a toast or on the
 * screen finishing. Where the outcome lives on the server, the test checks it with a direct
 * NetInterface call rather than through the UI.
 */
package com.prilavex.peiyin.me;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.me.wallet.CouponActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.BlackNameListActivity;
import com.prilavex.peiyin.setting.ChangePwdActivity;
import com.prilavex.peiyin.setting.SuggestVideoActivity;
import com.prilavex.peiyin.space.SpaceTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Refusal;

import android.content.Intent;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Test
    public void aChangedPasswordLogsIn() {
        GroupTests.login(GroupTests.ALICE);
        ChangePwdActivity screen = GroupTests.start(ChangePwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class));
        GroupTests.type(screen, R.id.old_password, "123456");
        GroupTests.type(screen, R.id.new_password, "abc1234");
        GroupTests.type(screen, R.id.new_password_again, "abc1234");
        GroupTests.tap(screen, R.id.ok);
        waitFor(screen::isFinishing);
        // Logging in again with the new password succeeds only if the change reached the server,
        // which the UI's finishing alone would not show.
        assertNotNull(NetInterface.getInstance().login(RuntimeEnvironment.getApplication(), GroupTests.ALICE, "abc1234"));
    }

    @Test
    public void aCouponIsRedeemedOnce() {
        GroupTests.login(GroupTests.BOB);
        CouponActivity screen = GroupTests.start(CouponActivity.class, CouponActivity.createIntent(RuntimeEnvironment.getApplication()));
        GroupTests.type(screen, R.id.et_coupon, "WELCOME5");
        GroupTests.view(screen, R.id.btn_exchange).performClick();
        String success = screen.getString(R.string.toast_coupon_suc);
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so that the wait below sees only the toast from the second click, not the
        // success toast still held from the first.
        ShadowToast.reset();
        GroupTests.view(screen, R.id.btn_exchange).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Redeeming the same code a second time must show some toast other than success.
        assertEquals(false, success.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBlackedUserIsListedAndLetBack() {
        GroupTests.login(GroupTests.BOB);
        // The blacklist entry for user 101 is added over the network before the screen opens, so
        // the list loads with Alice already in it.
        NetInterface.getInstance().addBlackNameActivity(101);
        BlackNameListActivity screen = GroupTests.start(BlackNameListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlackNameListActivity.class));
        waitFor(() -> SpaceTests.text(screen).contains("Alice"));
        GroupTests.view(screen, R.id.btn_move).performClick();
        // Removal goes through a confirmation dialog, so it happens only once the dialog's confirm
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // An empty list from the server proves the removal was sent and not only hidden from the
        // screen.
        waitFor(() -> NetInterface.getInstance().blackNameListActivity(0, 0, 20).isEmpty());
    }

    @Test
    public void aSuggestedVideoNeedsTextAndIsSent() {
        GroupTests.login(GroupTests.BOB);
        SuggestVideoActivity screen = GroupTests.start(SuggestVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuggestVideoActivity.class));
        // Text of spaces alone counts as no content; the toast is checked at once because the
        // refusal happens before any request.
        GroupTests.type(screen, R.id.edit_text, "   ");
        GroupTests.clickRight(screen);
        assertEquals(screen.getString(R.string.toast_no_content), ShadowToast.getTextOfLatestToast());
        GroupTests.type(screen, R.id.edit_text, "http://films.example/up");
        GroupTests.clickRight(screen);
        waitFor(screen::isFinishing);
    }

    @Test
    public void aSuggestionTheServerRefusesIsNotReportedAsSent() {
        GroupTests.login(GroupTests.BOB);
        SuggestVideoActivity screen = GroupTests.start(SuggestVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuggestVideoActivity.class));
        GroupTests.type(screen, R.id.edit_text, "http://films.example/up");
        // The server refuses this path with the given message only inside the try block; closing
        // the refusal restores normal answers.
        try (Refusal refused = new Refusal(TestServer.ensureStarted(), "/api/misc/suggest_video", "推荐失败")) {
            GroupTests.clickRight(screen);
            String fail = screen.getString(R.string.toast_fail);
            waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        }
        // After a refused request the screen stays open for another try instead of finishing as if
        // the suggestion were sent.
        assertFalse(screen.isFinishing());
    }
}
