package com.prilavex.peiyin.callTeacher;

import android.app.Activity;
import android.view.View;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.space.SpaceTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.prilavex.peiyin.callTeacher.CallTests.texts;
import static com.prilavex.peiyin.callTeacher.CallTests.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TeacherListTest {

    @Test
    public void teacherTabListsForeignThenChineseTeachers_andShowsItsPromotionWithNoErrorToast() {
        CallTests.logIn(CallTests.BOB);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Tom"));
        main.findViewById(R.id.ll_chinese).performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Alice"));
        waitFor(() -> SpaceTests.views(main, View.class).stream().anyMatch(v -> v.getId() == R.id.rl_active && v.isShown()));
        CallTests.settle();
        assertEquals(0, ShadowToast.shownToastCount()); // no promotion at home or for the foreign teachers: no error either
    }
}
