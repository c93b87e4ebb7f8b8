/*
 * Exercises background caching of course media against the stub server. Each test signs in through
 * DubTests and fetches a course's details, then either starts CacheCourseService and watches the
 * Course objects it broadcasts, or drives DownloadCtrl directly with a listener that records which
 * parts finished. DubTests.waitFor polls while idling the main looper, so broadcast delivery and
 * toasts posted there run before the assertions.
 */
package com.prilavex.peiyin.dubbing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.ctrl.DownloadCtrl;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.download.CacheCourseService;
import com.prilavex.peiyin.net.NetInterface;
import com.welvonor.publicutils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTest {

    @Before
    public void freshCache() {
        // Removing the whole cache base directory makes each test download from scratch; the
        // success test could otherwise pass on files left by an earlier test.
        FileUtils.delFolder(Constants.APP_CACHE_BASE_DIR);
    }

    /** Starts the caching service for a course as the course page does and collects the progress it broadcasts. */
    private static List<Course> cache(Course course) {
        // The list is filled by the receiver as broadcasts arrive and is returned before any
        // arrive, so callers must poll it rather than read it once.
        List<Course> states = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        // Each call registers its own receiver, so a later call's list only collects broadcasts
        // sent after that call.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast is expected to carry a serialized Course under "Course", holding
                // the current download_state and download_msg.
                Course c = (Course) intent.getSerializableExtra("Course");
                states.add(c);
            }
        }, new IntentFilter("com.welvonor.peiyin.download"), Context.RECEIVER_NOT_EXPORTED);
        // startCommand(0, 1) passes flags 0 and start id 1, as a single first start would; the
        // course goes in under "course", lowercase, unlike the broadcast key.
        Robolectric.buildService(CacheCourseService.class,
                new Intent(app, CacheCourseService.class).putExtra("course", course)).create().startCommand(0, 1);
        return states;
    }

    /**
     * Gives -1 while nothing has arrived, which differs from the 0 and 1 the tests wait for, so an
     * empty list never satisfies a wait.
     */
    private static long lastState(List<Course> states) {
        return states.isEmpty() ? -1 : states.get(states.size() - 1).download_state;
    }

    @Test
    public void cacheCourseServiceDownloadsACourseInTheBackground() {
        DubTests.signIn();
        Course course = NetInterface.getInstance().getCourseDetail(22);
        List<Course> states = cache(course);
        // Waits for state 1 on the latest broadcast rather than for a list length, since progress
        // broadcasts may come first.
        DubTests.waitFor(() -> lastState(states) == 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_download_succeed),
                states.get(states.size() - 1).download_msg);
        // Each of the three media URLs must map to a non-empty file in BASE_DIR, named by
        // FileUtils.getFileNameFromUrl.
        for (String url : new String[]{course.video, course.audio, course.subtitle_en}) {
            assertTrue(url, new File(CacheCourseService.BASE_DIR + FileUtils.getFileNameFromUrl(url)).length() > 0);
        }
    }

    @Test
    public void aFailedDownloadIsReportedAndTheCourseLeavesTheQueue() {
        StubServer server = DubTests.signIn();
        Course course = NetInterface.getInstance().getCourseDetail(23);
        // Only the audio points at a path the stub server lacks, so the course as a whole must end
        // in state 0.
        course.audio = server.store.base + "/files/missing.mp3";
        List<Course> states = cache(course);
        DubTests.waitFor(() -> lastState(states) == 0);
        // endsWith rather than equals, so a prefix before the failed text is allowed.
        assertTrue(states.get(states.size() - 1).download_msg.endsWith(
                RuntimeEnvironment.getApplication().getString(R.string.text_download_failed)));

        // the failed course may be cached again
        course.audio = NetInterface.getInstance().getCourseDetail(23).audio;
        // A fresh list, so the earlier state 0 cannot end this wait; reaching 1 shows the failed
        // course can be queued and cached again.
        List<Course> again = cache(course);
        DubTests.waitFor(() -> lastState(again) == 1);
    }

    @Test
    public void aMissingSubtitleFileStopsTheDubbingPackageWithAMessage() {
        StubServer server = DubTests.signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Course course = NetInterface.getInstance().getCourseDetail(24);
        course.subtitle_en = server.store.base + "/files/missing_en.srt";
        // done[0] marks the audio finished and done[1] the video; the array lets the anonymous
        // listener set flags that the wait lambda reads.
        final boolean[] done = new boolean[2];
        DownloadCtrl ctrl = new DownloadCtrl(host, course, new DownloadCtrl.DownloadFinishListener() {
            public void audioDownloadStart() { }
            public void audioDownloadProgress(long progress) { }
            public void audioDownloadComplete() { done[0] = true; }
            public void videoDownloadStart() { }
            public void videoDownloadProgress(long progress) { }
            public void videoDownloadComplete() { done[1] = true; }
            public void srtDownloadComplete(String srtPath) { throw new AssertionError("no subtitles to show"); }
            public void allDownloadComplete(String videoPath, String audioPath, String svtPath) {
                throw new AssertionError("the package is not complete");
            }
        });
        ctrl.download();
        // Waiting for both parts and a toast keeps the toast check from running before both
        // downloads have ended.
        DubTests.waitFor(() -> done[0] && done[1] && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.getString(R.string.toast_caption_failed), ShadowToast.getTextOfLatestToast());
    }
}
