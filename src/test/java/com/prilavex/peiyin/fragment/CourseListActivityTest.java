package com.prilavex.peiyin.fragment;

import com.prilavex.peiyin.dubCourse.CourseListActivity;
import com.prilavex.peiyin.model.HomeCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {

    @Test
    public void aCategoryListsItsCourses() {
        HomeTests.signIn();
        HomeCategory category = new HomeCategory();
        category.id = 1;
        category.title = "电影";
        CourseListActivity activity = Robolectric.buildActivity(CourseListActivity.class,
                CourseListActivity.createIntent(RuntimeEnvironment.getApplication(), category)).setup().get();
        HomeTests.waitFor(() -> HomeTests.text(activity).contains("The Lion's Hello")
                && HomeTests.text(activity).contains("Taxi Ride"));
        HomeTests.waitFor(() -> HomeTests.text(activity).contains("电影"));
    }
}
