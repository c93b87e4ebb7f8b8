/*
 * Tests the publish screen for a dubbed work against the stub server: openShow writes a small
 * video file and builds ShowActivity for course 22, and each test then publishes, plays or fails.
 * Success is checked through user 102's works on the server, read with getOtherDubList before and
 * after, and through the activity the screen starts next. Playback goes through Robolectric's
 * ShadowMediaPlayer, whose info provider and create listener are set before the screen is built,
 * so they apply to the player it makes.
 */
package com.prilavex.peiyin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Share.ShareFullActivity;
import com.prilavex.peiyin.Room.Share.ShowActivity;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.SpaceTests;
import com.prilavex.peiyin.space.dubbingart.DubbingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.prilavex.peiyin.space.SpaceTests.signInBob;
import static com.prilavex.peiyin.space.SpaceTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds ShowActivity for course 22 of album 11, with a video file in the cache dir that is
     * rewritten on each call; callers sign in first.
     */
    private Activity openShow() throws Exception {
        File video = new File(app.getCacheDir(), "dubbed.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        Course course = new Course();
        course.id = 22;
        course.album_id = 11;
        course.title = "Monkey Business";
        course.video = video.getPath();
        return Robolectric.buildActivity(ShowActivity.class, ShowActivity.createIntent(app, course)).setup().get();
    }

    @Test
    public void publishingUploadsTheWorkAndTheServerListsIt() throws Exception {
        signInBob();
        // Counting before publishing makes the check hold whatever works the server already has;
        // the new work must also be first in the list.
        int before = NetInterface.getInstance().getOtherDubList(102, 0, 100, "").size();
        Activity show = openShow();
        show.findViewById(R.id.share_btn).performClick();
        waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        Intent next = shadowOf(show).getNextStartedActivity();
        assertEquals(ShareFullActivity.class.getName(), next.getComponent().getClassName());
        List<DubbingArt> works = NetInterface.getInstance().getOtherDubList(102, 0, 100, "");
        assertEquals(before + 1, works.size());
        assertEquals("Monkey Business", works.get(0).course_title);
    }

    @Test
    public void thePublishScreenPlaysTheWork_andItsSeekBarMovesIt() throws Exception {
        // Every media source reports 4000 ms, so the middle of the seek bar maps to 2000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // A one-element array lets the listener lambda hand back the shadow of the player the
        // screen creates.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        signInBob();
        Activity show = openShow();
        // Playback starts without a tap; the stop button must pause it.
        waitFor(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);
        GroupTests.tap(show, R.id.btn_stop_play);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
        SeekBar bar = (SeekBar) GroupTests.view(show, R.id.sb_player);
        GroupTests.tap(bar);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) { // a finger at the bar's middle
            // Down then up at half the bar's width: with the 4000 ms duration the seek lands near
            // 2000 ms, and playback must resume.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // The 200 ms margin allows for the player moving on between the seek and the check.
        waitFor(() -> Math.abs(player[0].getCurrentPositionRaw() - 2000) < 200);
    }

    @Test
    public void aRefusedUploadTokenShowsTheError() throws Exception {
        signInBob();
        // Setting the stored upload token to a value the stub server refuses makes the upload
        // fail, which must end in the publish-failure toast.
        IShowDubbingApplication.getInstance().getUser_2().upload_token = "refused";
        Activity show = openShow();
        show.findViewById(R.id.share_btn).performClick();
        waitFor(() -> app.getString(R.string.toast_publish_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPublishedWorkIsDeletedFromMyWorksList() throws Exception {
        signInBob();
        int before = NetInterface.getInstance().getOtherDubList(102, 0, 100, "").size();
        Activity show = openShow();
        show.findViewById(R.id.share_btn).performClick();
        // Waiting on the server count, rather than on the next screen, means the work exists when
        // the works list loads.
        waitFor(() -> NetInterface.getInstance().getOtherDubList(102, 0, 100, "").size() == before + 1);

        Activity works = Robolectric.buildActivity(DubbingListActivity.class, DubbingListActivity.createIntent(app, 102)).setup().get();
        waitFor(() -> SpaceTests.text(works).contains("Monkey Business"));
        // The first DubbingArt row in any list with a long-click listener is long-pressed; option1
        // in the dialog deletes it, and the server count must drop back to the first value.
        for (ListView list : SpaceTests.views(works, ListView.class)) {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof DubbingArt && list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, null, i, 0);
                    ShadowDialog.getLatestDialog().findViewById(R.id.option1).performClick();
                    waitFor(() -> NetInterface.getInstance().getOtherDubList(102, 0, 100, "").size() == before);
                    // Returns after the first deletion; the error below is thrown only if no list
                    // held a work.
                    return;
                }
            }
        }
        throw new AssertionError("no work listed");
    }
}
