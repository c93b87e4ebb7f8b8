/*
 * Tests the Me tab of MainActivity and the screens it leads to. It also tests the nickname and
 * signature editors and the activity that counts days of calls with teachers. Data is put on the
 * server through NetInterface first, sometimes as Alice and then as Bob, so that Bob's screens
 * have something to show. open() clicks a tab entry and returns the screen it starts. call() uses
 * the StubServer clock so that a call lasts a set number of minutes.
 */
package com.prilavex.peiyin.me;

import android.app.Activity;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.word.Word;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.fragment.RecommendRankActivity;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.me.wallet.WalletActivity;
import com.prilavex.peiyin.setting.ChangeNicknameActivity;
import com.prilavex.peiyin.setting.ChangeSignatureActivity;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.SpaceTests;
import com.prilavex.peiyin.space.coursecollect.CourseCollectActivity;
import com.prilavex.peiyin.space.message.comment.CommentMessageActivity;
import com.prilavex.peiyin.space.message.good.GoodMessageActivity;
import com.prilavex.peiyin.space.message.xuj.XujMessageActivity;
import com.prilavex.peiyin.space.photo.PhotoActivity;
import com.prilavex.peiyin.space.word.WordBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabShowsTheUser_andLeadsToTheWallet() {
        GroupTests.login(GroupTests.BOB);
        // Tab index 3 opens the tab whose nickname and signature views are checked next.
        MainActivity main = GroupTests.start(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(), 3));
        assertEquals("Bob", ((TextView) GroupTests.view(main, R.id.me_nickname)).getText().toString());
        assertEquals("Movie fan.", ((TextView) GroupTests.view(main, R.id.me_signature)).getText().toString());
        GroupTests.view(main, R.id.me_wallet).performClick();
        GroupTests.next(main, WalletActivity.class);
    }

    @Test
    public void meTabEntriesOpenTheUsersMessagesCollectionWordsPicturesAndInvitation() {
        NetInterface net = NetInterface.getInstance();
        GroupTests.login(GroupTests.ALICE);
        // Alice acts first so that her comment and praise reach Bob, uid 102, as messages he sees
        // after logging in.
        net.commitComment("31", "102", "Lovely timing", "", 0);
        net.addPraise("31", "102");
        GroupTests.login(GroupTests.BOB);
        // Bob's own data is added after his login so that each entry below has a known line of
        // text to wait for.
        net.setCollect("21", "0");
        Word word = new Word();
        word.word = "screening";
        word.meaning = "n. 放映";
        net.addWords(RuntimeEnvironment.getApplication(), java.util.Collections.singletonList(word), true);
        net.sendUserMessage("0", "Where is my work?");
        MainActivity main = GroupTests.start(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(), 3));

        SpaceTests.waitForText(open(main, R.id.me_comments, CommentMessageActivity.class), "Lovely timing");
        SpaceTests.waitForText(open(main, R.id.me_goods, GoodMessageActivity.class), "Alice");
        SpaceTests.waitForText(open(main, R.id.me_assistant, XujMessageActivity.class), "Where is my work?");
        SpaceTests.waitForText(open(main, R.id.me_collect, CourseCollectActivity.class), "The Lion's Hello");
        SpaceTests.waitForText(open(main, R.id.me_words, WordBookActivity.class), "screening");
        // The photos screen is handed Bob's uid, 102, in its intent rather than showing text to
        // wait for.
        assertEquals(102, open(main, R.id.me_photos, PhotoActivity.class).getIntent().getIntExtra("uid", 0));
        Activity tell = open(main, R.id.me_tell_friend, RecommendRankActivity.class);
        // The invitation screen shows the nickname directly followed by the QR code caption.
        SpaceTests.waitForText(tell, "Bob" + tell.getString(R.string.text_my_qrcode));
    }

    @Test
    public void joiningTheActivityCountsNoDay_aDayCountsOnceItsCallsWithTeachersReachTheMinutes() {
        // The server object is kept because the test moves its clock with minutesPass.
        StubServer server = TestServer.ensureStarted();
        int bob = GroupTests.login(GroupTests.BOB).uid;
        ActivitysActivity screen = GroupTests.start(ActivitysActivity.class, ActivitysActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The join button appears only after the screen has loaded the activity, so the test waits
        // for it to exist and be shown.
        waitFor(() -> screen.findViewById(R.id.btn_join) != null && screen.findViewById(R.id.btn_join).isShown());
        GroupTests.tap(screen, R.id.btn_join);
        waitFor(() -> ShadowDialog.getLatestDialog() != null); // 报名成功
        // Restarting the screen with the same intent reloads it after joining; joining alone
        // counts 0 days.
        SpaceTests.waitForText(GroupTests.start(ActivitysActivity.class, screen.getIntent()), screen.getString(R.string.text_activity_total_day, 0));
        // A 10-minute call counts its day; the clock then moves a full day ahead, and today's
        // 3-minute call stays under the minutes, so the count is 1.
        call(server, bob, 10); // the activity's minutes
        server.minutesPass(bob, 24 * 60);
        call(server, bob, 3); // today: too few
        Activity again = GroupTests.start(ActivitysActivity.class, screen.getIntent());
        SpaceTests.waitForText(again, screen.getString(R.string.text_activity_total_day, 1));
        // The difference text is formatted with 6 and "10", as the screen computes from one
        // counted day.
        SpaceTests.waitForText(again, screen.getString(R.string.text_activity_diff_day, 6, "10"));
    }

    /** A call with Alice, the teacher, that lasts the minutes and ends now. */
    private static void call(StubServer server, int uid, int minutes) {
        // Order matters: the permission opens the call, the clock then moves by the minutes, and
        // getCid closes it, so the call lasts exactly those minutes.
        NetInterface.getInstance().getTalkPermission(101, 0);
        server.minutesPass(uid, minutes);
        NetInterface.getInstance().getCid("py_101_101", false);
    }

    /**
     * Returns the activity that the entry's click starts; GroupTests.next expects it to be of the
     * given class.
     */
    private static <T extends Activity> T open(MainActivity main, int entry, Class<T> screen) {
        GroupTests.view(main, entry).performClick();
        return GroupTests.next(main, screen);
    }

    @Test
    public void newNicknameIsSaved_emptyOneRefused() {
        GroupTests.login("13800000003");
        ChangeNicknameActivity edit = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        // Tapping cancel empties the nickname field, so the first press of the right button sends
        // a blank nickname.
        GroupTests.tap(edit, R.id.cancel);
        GroupTests.clickRight(edit);
        // A blank nickname is refused at once with a toast, and the screen stays open.
        assertEquals(edit.getString(R.string.toast_nickname_noblank), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        GroupTests.type(edit, R.id.nickname, "Tommy");
        GroupTests.clickRight(edit);
        waitFor(edit::isFinishing);
        assertEquals("Tommy", IShowDubbingApplication.getInstance().getUser_2().nickname);
        // Logging in again reads the user from the server, so this proves the nickname was stored
        // there and not only in the app's user.
        assertEquals("Tommy", GroupTests.login("13800000003").nickname);
    }

    @Test
    public void newSignatureIsSaved() {
        GroupTests.login("13800000003");
        ChangeSignatureActivity edit = Robolectric.buildActivity(ChangeSignatureActivity.class).setup().get();
        GroupTests.type(edit, R.id.signature, "Loves cartoons");
        GroupTests.clickRight(edit);
        waitFor(edit::isFinishing);
        // Read back through a fresh login, so the signature must have reached the server.
        assertEquals("Loves cartoons", GroupTests.login("13800000003").signature);
    }
}
