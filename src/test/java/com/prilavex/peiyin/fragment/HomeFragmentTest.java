package com.prilavex.peiyin.fragment;

import com.prilavex.peiyin.dubHome.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeTabShowsTheServersModules() {
        HomeTests.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTests.waitFor(() -> HomeTests.text(activity).contains("Animal Friends"));
        String screen = HomeTests.text(activity);
        assertTrue(screen, screen.contains("The Lion's Hello"));
        assertTrue(screen, screen.contains("Taxi Ride"));
    }
}
