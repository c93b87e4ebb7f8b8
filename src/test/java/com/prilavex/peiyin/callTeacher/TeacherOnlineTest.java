/*
 * Logs in as the teacher, opens CallTeacherActivity and toggles the on/off-line button, checking
 * both its label and the server's is_online value for uid 101.
 */
package com.prilavex.peiyin.callTeacher;

import android.app.Activity;
import android.widget.Button;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavex.peiyin.callTeacher.CallTests.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TeacherOnlineTest {

    @Test
    public void aTeacherGoesOnAndOffLine() {
        CallTests.logIn(CallTests.ALICE);
        Activity activity = Robolectric.buildActivity(CallTeacherActivity.class).setup().get();
        Button service = (Button) activity.findViewById(R.id.btn_onoffline);
        String end = activity.getString(R.string.text_end_sevice);
        String start = activity.getString(R.string.text_start_service);
        waitFor(() -> service.isShown() && service.getText().length() > 0);
        // If an earlier test left the teacher off line, the teacher is first put on line, so the
        // off-then-on steps below always start from the same state.
        if (service.getText().toString().equals(start)) {
            service.performClick();
            waitFor(() -> service.getText().toString().equals(end));
        }
        service.performClick();
        waitFor(() -> service.getText().toString().equals(start));
        // After going off line, the server reports is_online 0.
        assertEquals(0, NetInterface.getInstance().getTeacherOnOfflineStatus(101).is_online);
        service.performClick();
        waitFor(() -> service.getText().toString().equals(end));
        assertEquals(2, NetInterface.getInstance().getTeacherOnOfflineStatus(101).is_online); // on line and free
        CallTests.settle();
    }
}
