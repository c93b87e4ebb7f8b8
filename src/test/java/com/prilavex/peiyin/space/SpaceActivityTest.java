/*
 * Covers the personal space screen and the lists it leads to (attention, fans, visitors, photos,
 * word book, collected courses, works, comment and like messages) against the stub server. Most
 * tests first set server state through the shared NetInterface, open a screen from its
 * createIntent, and poll the server or the screen text until the change shows. Moves between
 * screens take the intent recorded by the shadow and build the next activity by hand, and results
 * of screens started for a result are passed back with receiveResult. The private shown helper
 * finds the visible view for an id.
 */
package com.prilavex.peiyin.space;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.database.word.Word;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.me.SpaceActivity;
import com.prilavex.peiyin.model.AttentionUser;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.ChangeIntroductionActivity;
import com.prilavex.peiyin.setting.PersonInfoActivity;
import com.prilavex.peiyin.setting.UserInfoActivity;
import com.prilavex.peiyin.space.attention.AttentionActivity;
import com.prilavex.peiyin.space.coursecollect.CourseCollectActivity;
import com.prilavex.peiyin.space.dubbingart.DubbingListActivity;
import com.prilavex.peiyin.space.fans.FansActivity;
import com.prilavex.peiyin.space.message.comment.CommentMessageActivity;
import com.prilavex.peiyin.space.message.good.GoodMessageActivity;
import com.prilavex.peiyin.space.message.user.UserMessageActivity;
import com.prilavex.peiyin.space.photo.PhotoActivity;
import com.prilavex.peiyin.space.visitor.VisitorActivity;
import com.prilavex.peiyin.space.word.WordBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.prilavex.peiyin.space.SpaceTests.signIn;
import static com.prilavex.peiyin.space.SpaceTests.signInBob;
import static com.prilavex.peiyin.space.SpaceTests.waitFor;
import static com.prilavex.peiyin.space.SpaceTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpaceActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NetInterface net = NetInterface.getInstance();

    @Test
    public void mySpaceAndAnotherUsersSpaceShowTheirProfiles() {
        signInBob();
        // Each space is polled until its owner's name shows: 102 is the signed-in user's own
        // space, 101 another user's.
        waitForText(Robolectric.buildActivity(SpaceActivity.class, SpaceActivity.createIntent(app, 102)).setup().get(), "Bob");
        waitForText(Robolectric.buildActivity(SpaceActivity.class, SpaceActivity.createIntent(app, 101)).setup().get(), "Alice");
    }

    @Test
    public void theOnlineSwitchOnATeachersSpaceSavesTheNotice() {
        signInBob();
        // Turning the notice off first means the final value of 1 comes from the switch.
        net.notifyMeOnline(101, false);
        Activity space = Robolectric.buildActivity(SpaceActivity.class, SpaceActivity.createIntent(app, 101)).setup().get();
        View online = space.findViewById(R.id.sb_online);
        waitFor(online::isShown);
        GroupTests.tap(online); // shown, on the screen, big enough; the switch itself turns as the finger lifts
        // The lifted finger uses the current uptime as both down and event time; the server's
        // is_notice for user 101 must then become 1.
        long t = SystemClock.uptimeMillis();
        online.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> net.getSpaceInfo(101).is_notice == 1);
    }

    @Test
    public void aTeachersIntroductionChangedTwiceShowsOnHerSpaceInHerProfileAndToVisitors() {
        signIn("13800000001"); // Alice, a teacher
        SpaceActivity space = Robolectric.buildActivity(SpaceActivity.class, SpaceActivity.createIntent(app, 101)).setup().get();
        waitForText(space, "Alice");
        GroupTests.tap(space, R.id.avatar);
        // The avatar tap starts the profile screen for a result, which the test builds from the
        // recorded intent.
        ShadowActivity.IntentForResult edit = shadowOf(space).getNextStartedActivityForResult();
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class, edit.intent).setup().get();
        // Two rounds show that a second edit replaces the first everywhere it is shown.
        for (String intro : new String[]{"教英语口语五年。", "擅长美式发音和电影配音。"}) {
            GroupTests.tap(info, R.id.rl_introduction);
            ShadowActivity.IntentForResult open = shadowOf(info).getNextStartedActivityForResult();
            ChangeIntroductionActivity change = Robolectric.buildActivity(ChangeIntroductionActivity.class, open.intent).setup().get();
            GroupTests.type(change, R.id.et_introduction, intro);
            GroupTests.clickRight(change);
            waitFor(change::isFinishing);
            // Results are passed back by hand: the editor's result goes to the profile screen,
            // then the finished profile screen's result goes to the space screen, which must show
            // the new text.
            shadowOf(info).receiveResult(open.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
            info.finish();
            shadowOf(space).receiveResult(edit.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
            waitForText(space, intro);
            // The new introduction must also reach a visitor's view of the space; the teacher then
            // signs back in and reopens her profile, which must show it too.
            signInBob();
            waitForText(Robolectric.buildActivity(SpaceActivity.class, SpaceActivity.createIntent(app, 101)).setup().get(), intro);
            signIn("13800000001");
            GroupTests.tap(space, R.id.avatar);
            edit = shadowOf(space).getNextStartedActivityForResult();
            info = Robolectric.buildActivity(PersonInfoActivity.class, edit.intent).setup().get();
            assertEquals(intro, ((TextView) GroupTests.view(info, R.id.tv_show_introduction)).getText().toString());
        }
    }

    @Test
    public void anotherUsersDetailsEnlargeHerAvatarOnATap_andSendMessageOpensTheChat() {
        signInBob();
        Activity space = Robolectric.buildActivity(SpaceActivity.class, SpaceActivity.createIntent(app, 101)).setup().get();
        // Waiting for the avatar's listener keeps the tap from landing before the details screen
        // can open.
        waitFor(() -> space.findViewById(R.id.avatar).hasOnClickListeners());
        GroupTests.tap(space, R.id.avatar);
        UserInfoActivity info = GroupTests.next(space, UserInfoActivity.class);
        waitFor(() -> ((ImageView) info.findViewById(R.id.avatar)).getDrawable() != null);
        GroupTests.tap(info, R.id.avatar);
        assertEquals(View.VISIBLE, info.findViewById(R.id.avatar_big).getVisibility());
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back closes the large avatar
        // talk must open the chat with this user, titled with her name.
        GroupTests.tap(info, R.id.talk);
        waitForText(GroupTests.next(info, UserMessageActivity.class), "Alice");
    }

    @Test
    public void followFromTheSpaceShowsInAttentionAndFansLists_thenAfterAReloadUnfollow() {
        signInBob();
        // Unfollowing first lets the follow start from a known state.
        net.delAttention(app, 101);
        Activity space = Robolectric.buildActivity(SpaceActivity.class, SpaceActivity.createIntent(app, 101)).setup().get();
        waitFor(() -> space.findViewById(R.id.tv_attention_btn).hasOnClickListeners());
        space.findViewById(R.id.tv_attention_btn).performClick();
        // Once user 102's follow list on the server is non-empty, 101 must appear in 102's
        // attention list and 102 in 101's fans.
        waitFor(() -> net.getAttention(102, 0, 20, "").lists.size() > 0);
        waitForText(Robolectric.buildActivity(AttentionActivity.class, AttentionActivity.createIntent(app, 102)).setup().get(), "Alice");
        waitForText(Robolectric.buildActivity(FansActivity.class, FansActivity.createIntent(app, 101)).setup().get(), "Bob");

        Activity reloaded = Robolectric.buildActivity(SpaceActivity.class, SpaceActivity.createIntent(app, 101)).setup().get();
        TextView button = (TextView) reloaded.findViewById(R.id.tv_attention_btn);
        waitFor(button::hasOnClickListeners);
        org.junit.Assert.assertNotEquals(app.getString(R.string.text_attention), button.getText().toString()); // shown as followed
        // Unfollowing asks for a confirmation; after it, user 102's follow list on the server must
        // be empty.
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> net.getAttention(102, 0, 20, "").lists.isEmpty());
    }

    @Test
    public void visitorsListShowsWhoOpenedMyWorks() {
        signIn("13800000001");
        // Opening 102's works as the other account is meant to leave that account in 102's visitor
        // list.
        net.getOtherDubList(102, 0, 20, "");
        signInBob();
        waitForText(Robolectric.buildActivity(VisitorActivity.class, VisitorActivity.createIntent(app, 102)).setup().get(), "Alice");
    }

    @Test
    public void photosListShowsAnUploadedPhotoAndDeletesIt() {
        signInBob();
        net.uploadPhoto("photo-test-1");
        // Counted after the upload, so before includes the new photo; the grid must show one cell
        // more than the server's photo count.
        int before = net.getPhotoList(102, 0, 100).lists.size();
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, PhotoActivity.createIntent(app, 102)).setup().get();
        GridView grid = SpaceTests.views(photos, GridView.class).get(0);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == before + 1);
        // After the right title button, clicking cell 0 and the delete button, then confirming,
        // must take one photo off the server.
        photos.onRightButtonClick();
        shadowOf(grid).performItemClick(0);
        SpaceTests.views(photos, Button.class).stream().filter(b -> b.getId() == R.id.delete_btn).findFirst().get().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> net.getPhotoList(102, 0, 100).lists.size() == before - 1);
    }

    @Test
    public void aFanWhoIsNoTeacherHasHisSpaceOpenedFromTheFansList() {
        signInBob();
        // User 102 follows 101 through the server, then 101 signs in to see the fans list.
        net.addAttention(app, 101);
        signIn("13800000001");
        Activity fans = Robolectric.buildActivity(FansActivity.class, FansActivity.createIntent(app, 101)).setup().get();
        waitForText(fans, "Bob");
        ListView list = SpaceTests.views(fans, ListView.class).get(0);
        int bob = 0;
        // Steps through the rows until the AttentionUser with uid 102.
        while (!(list.getAdapter().getItem(bob) instanceof AttentionUser) || ((AttentionUser) list.getAdapter().getItem(bob)).uid != 102) {
            bob++;
        }
        shadowOf(list).performItemClick(bob);
        SpaceActivity space = Robolectric.buildActivity(SpaceActivity.class, shadowOf(fans).getNextStartedActivity()).setup().get();
        waitFor(() -> space.findViewById(R.id.send_message).hasOnClickListeners());
        waitForText(space, "Bob");
        // This fan is no teacher, so the call view must be hidden.
        assertEquals(View.GONE, space.findViewById(R.id.call).getVisibility());
    }

    @Test
    public void wordBookListsAnAddedWordPlaysItAndDeletesIt() {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Each created MediaPlayer is recorded, and every source reports 800 ms.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        signInBob();
        Word w = new Word();
        w.word = "hello";
        w.meaning = "int. 你好";
        net.addWords(app, Collections.singletonList(w), true);
        WordBookActivity words = Robolectric.buildActivity(WordBookActivity.class, WordBookActivity.createIntent(app)).setup().get();
        waitForText(words, "hello");
        ListView list = SpaceTests.views(words, ListView.class).get(0);
        // Clicking the row reveals its speak view; speaking must start the first player and run
        // that view's animation.
        shadowOf(list).performItemClick(0);
        waitFor(() -> SpaceTests.views(words, View.class).stream().anyMatch(v -> v.getId() == R.id.speak && v.isShown()));
        shown(words, R.id.speak).performClick();
        waitFor(() -> shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        assertTrue(((AnimationDrawable) ((ImageView) shown(words, R.id.speak)).getDrawable()).isRunning());

        // The right title button, a row click and delete with confirmation must leave the server's
        // word book empty.
        words.onRightButtonClick();
        shadowOf(list).performItemClick(0);
        shown(words, R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> net.getWordBookList().isEmpty());
    }

    @Test
    public void aCourseCollectedFromItsAlbumIsListedAndRemoved() {
        signInBob();
        Activity course = Robolectric.buildActivity(CourseActivity.class, CourseActivity.createIntent(app, 21, 11, 1)).setup().get();
        View fav = course.findViewById(R.id.tv_fav);
        waitFor(fav::hasOnClickListeners);
        // Collecting must put the course on the server's collect list, which the collect screen
        // then shows.
        fav.performClick(); // collected with its album, 11
        waitFor(() -> !net.getCollectList(0, 20).isEmpty());
        CourseCollectActivity collect = Robolectric.buildActivity(CourseCollectActivity.class, CourseCollectActivity.createIntent(app)).setup().get();
        waitForText(collect, "The Lion's Hello");
        collect.onRightButtonClick();
        waitFor(() -> true);
        // The right title button makes the row's check view clickable; checking it and deleting
        // must empty the server's collect list.
        shown(collect, R.id.checkview).performClick();
        shown(collect, R.id.collect_delete).performClick();
        waitFor(() -> net.getCollectList(0, 20).isEmpty());
    }

    /**
     * Returns the first view with the id that is shown on screen, and fails the test if there is
     * none.
     */
    private static View shown(Activity activity, int id) {
        for (View v : SpaceTests.views(activity, View.class)) {
            if (v.getId() == id && v.isShown()) return v;
        }
        throw new AssertionError("no shown view " + id);
    }

    @Test
    public void dubbingWorksListShowsMyWork() {
        signInBob();
        // The title is read from a one-item page of the server list, so the test follows whatever
        // work is newest.
        String newest = net.getOtherDubList(102, 0, 1, "").get(0).course_title;
        waitForText(Robolectric.buildActivity(DubbingListActivity.class, DubbingListActivity.createIntent(app, 102)).setup().get(), newest);
    }

    @Test
    public void commentAndLikeMessagesShowWhoCommentedAndLiked() {
        signIn("13800000001");
        // Commenting on and liking work 31 as the other account makes user 102 the receiver of
        // both messages.
        net.commitComment("31", "102", "Nice dubbing", "", 0);
        net.addPraise("31", "102");
        signInBob();
        waitForText(Robolectric.buildActivity(CommentMessageActivity.class, CommentMessageActivity.createIntent(app)).setup().get(), "Nice dubbing");
        waitForText(Robolectric.buildActivity(GoodMessageActivity.class, GoodMessageActivity.createIntent(app)).setup().get(), "Alice");
    }
}
