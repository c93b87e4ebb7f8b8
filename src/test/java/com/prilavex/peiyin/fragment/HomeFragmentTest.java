/*
 * Tests of the home tab in MainActivity on the stub server: its modules, its banner, and the
 * "more" links of two modules. A test waits until the album title "Animal Friends" is on screen,
 * then acts on the views it finds. The helper more walks up from each "more" button to the nearest
 * ancestor holding a module title, and find searches the view tree depth-first for the banner
 * pager.
 */
package com.prilavex.peiyin.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.peiyin.CourseAlbum.AlbumActivity;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.dubCourse.CourseListActivity;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.space.SpaceTests;
import com.prilavex.peiyin.view.banner.InfiniteViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeTabShowsTheServersModulesAndItsBannerOpensWhatItNames() {
        HomeTests.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "Animal Friends" marks that the module data has arrived; the other titles are read after
        // it.
        HomeTests.waitFor(() -> HomeTests.text(activity).contains("Animal Friends"));
        String screen = HomeTests.text(activity);
        assertTrue(screen, screen.contains("The Lion's Hello"));
        assertTrue(screen, screen.contains("Taxi Ride"));

        // Searches from the decor view, since the banner sits inside the home fragment and has no
        // id used here.
        InfiniteViewPager banner = find(activity.getWindow().getDecorView());
        // Child zero of the pager is clicked, and the page it holds is not fixed, hence the two
        // accepted outcomes below.
        banner.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        String target = next.getComponent().getClassName();
        // Passes if the banner opens course 21 with its long course_id extra, or album 12 with its
        // int ALBUM_ID extra.
        assertTrue(target, (target.equals(CourseActivity.class.getName()) && next.getLongExtra("course_id", 0) == 21)
                || (target.equals(AlbumActivity.class.getName()) && next.getIntExtra(AlbumActivity.ALBUM_ID, 0) == 12));
    }

    @Test
    public void aModulesMoreListsTheCategoryItShows() {
        HomeTests.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTests.waitFor(() -> HomeTests.text(activity).contains("Animal Friends"));
        // The album module's "more" button must open a list with both albums.
        more(activity, "专辑").performClick();
        CourseListActivity albums = GroupTests.next(activity, CourseListActivity.class);
        HomeTests.waitFor(() -> HomeTests.text(albums).contains("Animal Friends") && HomeTests.text(albums).contains("City Life"));
        // The same pattern is applied to the 动画 course module.
        more(activity, "动画").performClick();
        CourseListActivity courses = GroupTests.next(activity, CourseListActivity.class);
        HomeTests.waitFor(() -> HomeTests.text(courses).contains("Monkey Business") && HomeTests.text(courses).contains("Good Morning"));
        // Taxi Ride is on the home screen but must be missing here, showing that the list is
        // filtered to that category.
        assertFalse(HomeTests.text(courses).contains("Taxi Ride"));
    }

    /** The "more" button of the home module with the title. */
    private static View more(MainActivity activity, String title) {
        // Scans every view of the activity, since several modules each have a button with the same
        // id.
        for (View more : SpaceTests.views(activity, View.class)) {
            if (more.getId() != R.id.tv_module_more) {
                continue;
            }
            // Climbs parents until one contains a title view, which finds the enclosing module of
            // this button.
            View module = (View) more.getParent();
            while (module.findViewById(R.id.tv_module_title) == null) {
                module = (View) module.getParent();
            }
            // Only the module whose title text equals the argument is accepted; the first match in
            // view order wins.
            if (title.equals(((TextView) module.findViewById(R.id.tv_module_title)).getText().toString())) {
                return more;
            }
        }
        // Reached when no module has that title, failing the test with its name.
        throw new AssertionError("no module " + title);
    }

    /**
     * Depth-first, in child order, returns the first InfiniteViewPager found or null if the tree
     * has none.
     */
    private static InfiniteViewPager find(View view) {
        if (view instanceof InfiniteViewPager) {
            return (InfiniteViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                InfiniteViewPager found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
