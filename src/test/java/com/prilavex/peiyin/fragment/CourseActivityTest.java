/*
 * Robolectric tests of the course page against the stub server, each signing in first through
 * HomeTests.signIn. Each test builds CourseActivity for a course id, then polls with
 * HomeTests.waitFor, because the page fills in from background requests. Results are read from the
 * rendered text, from click handlers and from the next activity the shadow records, covering the
 * video, the advert, the favourite toggle, the dub button and an unknown course.
 */
package com.prilavex.peiyin.fragment;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    /**
     * Builds the activity through its own createIntent, so the extras match what the page reads,
     * and runs it through setup to resume.
     */
    private static CourseActivity open(long courseId) {
        return Robolectric.buildActivity(CourseActivity.class,
                CourseActivity.createIntent(RuntimeEnvironment.getApplication(), courseId)).setup().get();
    }

    @Test
    public void coursePlaysItsVideoAndShowsIntroductionRankingAndRelatedCourses() {
        StubServer server = HomeTests.signIn();
        // The shadow player only plays sources registered this way, so the URL must match the one
        // the page hands the player; the info gives a 5000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.store.base + "/media/c21.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // A one-element array lets the lambda store the shadow of the player the activity creates,
        // since a lambda cannot assign a local.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);

        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class,
                CourseActivity.createIntent(RuntimeEnvironment.getApplication(), 21, 11, 1)).setup().get();
        HomeTests.waitFor(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED);
        // The names come from a second request, so this waits again after the player is already
        // playing.
        HomeTests.waitFor(() -> HomeTests.text(activity).contains("Bob")
                && HomeTests.text(activity).contains("Monkey Business"));
        String screen = HomeTests.text(activity);
        assertTrue(screen, screen.contains("The Lion's Hello"));
        assertTrue(screen, screen.contains("A lion says hello."));
        // The locked label must appear as well as the course's title and description.
        assertTrue(screen, screen.contains(activity.getString(R.string.home_locked)));
    }

    @Test
    public void theCourseAdvertShowsItsPictureAndOpensWhatItAdvertises() {
        HomeTests.signIn();
        CourseActivity activity = open(21);
        ViewPager adverts = (ViewPager) activity.findViewById(R.id.pager);
        // Waits until the pager has exactly one advert page and is on screen, so the click reaches
        // a real page.
        HomeTests.waitFor(() -> adverts.getChildCount() == 1 && adverts.isShown());
        adverts.getChildAt(0).performClick();
        // The click is checked only through the activity the shadow recorded as started next.
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouriteThenUnfavourite() {
        HomeTests.signIn();
        CourseActivity activity = open(22);
        TextView fav = (TextView) activity.findViewById(R.id.tv_fav);
        HomeTests.waitFor(fav::hasOnClickListeners);

        // The label flips at once on click, which is asserted before the server is polled.
        fav.performClick();
        assertEquals(activity.getString(R.string.text_collected), fav.getText().toString());
        // The server is polled because the favourite request completes asynchronously; a second
        // click must set is_collect back to 0.
        HomeTests.waitFor(() -> NetInterface.getInstance().getIfCollected("22", "0").is_collect == 1);

        fav.performClick();
        assertEquals(activity.getString(R.string.text_collect), fav.getText().toString());
        HomeTests.waitFor(() -> NetInterface.getInstance().getIfCollected("22", "0").is_collect == 0);
    }

    @Test
    public void dubLeadsToTheDubbingScreen() {
        HomeTests.signIn();
        CourseActivity activity = open(23);
        HomeTests.waitFor(() -> activity.findViewById(R.id.btn_begin_dub).hasOnClickListeners());

        activity.findViewById(R.id.btn_begin_dub).performClick();
        // The dubbing screen is matched by its class name as a string.
        assertEquals("com.prilavex.peiyin.Room.Dub.DubbingActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCourseThatDoesNotExistClosesThePage() {
        HomeTests.signIn();
        // The stub server is expected to hold no course with this id, and the page closing itself
        // is the only thing checked.
        CourseActivity activity = open(999999);
        HomeTests.waitFor(activity::isFinishing);
    }
}
