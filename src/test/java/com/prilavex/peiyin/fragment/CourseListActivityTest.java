/*
 * Tests of the category course list on the stub server: one checks a known category's titles, the
 * other fills a new category and checks that paging adds only new courses. The second test reaches
 * the store's private get and add by reflection to insert 25 copies of course 21, then scrolls the
 * list to load a second page and counts distinct ids.
 */
package com.prilavex.peiyin.fragment;

import com.google.gson.JsonObject;
import com.prilavex.peiyin.dubCourse.CourseListActivity;
import com.prilavex.peiyin.model.AlbumOrCourse;
import com.prilavex.peiyin.model.HomeCategory;
import com.prilavex.peiyin.space.SpaceTests;
import com.prilavex.peiyin.view.AlbumOrCourseListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {

    @Test
    public void aCategoryListsItsCourses() {
        HomeTests.signIn();
        HomeCategory category = new HomeCategory();
        category.id = 1;
        category.title = "电影";
        // The intent carries the whole HomeCategory, and both id and title are set, because the
        // list fetches by id and the title is expected on screen.
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class,
                CourseListActivity.createIntent(RuntimeEnvironment.getApplication(), category)).setup().get();
        HomeTests.waitFor(() -> HomeTests.text(activity).contains("The Lion's Hello")
                && HomeTests.text(activity).contains("Taxi Ride"));
        // A separate wait for the category title, which may render apart from the list rows.
        HomeTests.waitFor(() -> HomeTests.text(activity).contains("电影"));
    }

    @Test
    public void theSecondPageOfA25CourseListRepeatsNone() throws Exception {
        StubServer server = HomeTests.signIn();
        // Store's get and add are not public, so reflection with setAccessible is needed to seed
        // data.
        Method get = Store.class.getDeclaredMethod("get", String.class, int.class);
        Method add = Store.class.getDeclaredMethod("add", String.class, JsonObject.class);
        get.setAccessible(true);
        add.setAccessible(true);
        for (int i = 1; i <= 25; i++) {
            // deepCopy leaves the stored course 21 untouched; without it each edit would change
            // the original.
            JsonObject course = ((JsonObject) get.invoke(server.store, "course", 21)).deepCopy();
            // Dropping id leaves the store to give each copy its own id, which the final
            // distinct-id count relies on.
            course.remove("id");
            // Category 9 is expected to hold exactly these 25 copies, so the totals below are 20
            // and 25.
            course.addProperty("category_id", 9);
            course.addProperty("title", "练习 " + i);
            add.invoke(server.store, "course", course);
        }
        HomeCategory category = new HomeCategory();
        category.id = 9;
        category.title = "练习";
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class,
                CourseListActivity.createIntent(RuntimeEnvironment.getApplication(), category)).setup().get();
        AlbumOrCourseListView list = SpaceTests.views(activity, AlbumOrCourseListView.class).get(0);
        // The first page holds 20 items.
        HomeTests.waitFor(() -> list.data.size() == 20);
        // Selecting the last row scrolls to the end, which triggers loading the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        // 20 from page one plus the remaining 5 gives 25.
        HomeTests.waitFor(() -> list.data.size() == 25);
        Set<Long> ids = new HashSet<Long>();
        for (AlbumOrCourse course : list.data) {
            ids.add((long) course.course.id);
        }
        // If page two repeated any course from page one, the set would hold fewer than 25 ids.
        assertEquals(25, ids.size());
    }
}
