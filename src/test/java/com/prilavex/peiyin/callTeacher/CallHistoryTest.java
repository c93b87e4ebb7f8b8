package com.prilavex.peiyin.callTeacher;

import android.app.Activity;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.callTeacher.callHistory.CallHistoryActivity;
import com.prilavex.peiyin.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavex.peiyin.callTeacher.CallTests.texts;
import static com.prilavex.peiyin.callTeacher.CallTests.waitFor;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    @Test
    public void aCallWithAliceIsInTheChineseHistory() {
        CallTests.logIn(CallTests.BOB);
        NetInterface.getInstance().coupon("WELCOME5");
        NetInterface.getInstance().getCid("py_101_101", false);
        Activity history = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        history.findViewById(R.id.tv_chinese).performClick();
        waitFor(() -> texts(history.getWindow().getDecorView()).contains("Alice"));
        CallTests.settle();
    }
}
