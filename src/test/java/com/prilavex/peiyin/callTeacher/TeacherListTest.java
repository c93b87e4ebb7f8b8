package com.prilavex.peiyin.callTeacher;

import android.app.Activity;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.dubHome.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.callTeacher.CallTests.texts;
import static com.prilavex.peiyin.callTeacher.CallTests.waitFor;

@RunWith(RobolectricTestRunner.class)
public class TeacherListTest {

    @Test
    public void teacherTabListsForeignThenChineseTeachers() {
        CallTests.logIn(CallTests.BOB);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Tom"));
        main.findViewById(R.id.ll_chinese).performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Alice"));
        CallTests.settle();
    }
}
