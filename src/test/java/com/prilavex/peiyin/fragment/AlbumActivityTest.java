/*
 * Checks that album 11 lists its two courses, refuses to open the locked second one with a toast,
 * and opens it after an upload broadcast. The upload is signalled through BroadCastReceiverUtil
 * with the course id in a bundle; the activity is then paused and resumed before the second tap.
 */
package com.prilavex.peiyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.prilavex.peiyin.CourseAlbum.AlbumActivity;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.database.course.Course;
import com.welvonor.publicutils.BroadCastReceiverUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void albumShowsItsCoursesAndAnUploadUnlocksTheNextOne() {
        HomeTests.signIn();
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class,
                AlbumActivity.createIntent(RuntimeEnvironment.getApplication(), 11)).setup();
        AlbumActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // Waits until the grid holds two items and the screen text includes "Animal Friends".
        HomeTests.waitFor(() -> grid.getAdapter().getCount() == 2 && HomeTests.text(activity).contains("Animal Friends"));
        assertTrue(HomeTests.text(activity).contains("Monkey Business"));

        Course second = (Course) grid.getAdapter().getItem(1);
        // is_unlock 0 marks the second course as locked before the upload.
        assertEquals(0, second.is_unlock);
        shadowOf(grid).performItemClick(1);
        assertEquals(activity.getString(R.string.toast_learn_before), ShadowToast.getTextOfLatestToast());
        // A locked course starts no activity, only the toast.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Bundle uploaded = new Bundle();
        // The broadcast names course 21 inside a bundle under "course"; the second item is then
        // expected to open as course 22.
        uploaded.putLong("course_id", 21);
        BroadCastReceiverUtil.sendBroadcast(activity,
                new Intent("com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS").putExtra("course", uploaded));
        HomeTests.waitFor(() -> true);
        // Pause and resume run after the broadcast and before the second tap.
        controller.pause().resume();

        shadowOf(grid).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(22L, next.getLongExtra("course_id", 0));
    }
}
