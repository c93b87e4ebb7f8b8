/*
 * Checks the call-history screen against the test server. Each test logs in as the learner and
 * calls getTalkPermission for teacher uid 101, then getCid for the peer "py_101_101", so the
 * server holds a call to list. It then opens CallHistoryActivity and waits for the teacher's name
 * under the Chinese tab. The first test also opens the top row's detail screen and waits for the
 * expense label. The second taps the foreign tab before the Chinese one. Both end with
 * CallTests.settle, so queued answers do not reach the next test.
 */
package com.prilavex.peiyin.callTeacher;

import android.app.Activity;
import android.widget.ListView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.callTeacher.callHistory.CallHistoryActivity;
import com.prilavex.peiyin.callTeacher.callHistory.CallHistoryDetailsActivity;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.SpaceTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavex.peiyin.callTeacher.CallTests.texts;
import static com.prilavex.peiyin.callTeacher.CallTests.waitFor;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    @Test
    public void aCallWithAliceIsInTheChineseHistory_andItsDetailShowsAnExpense() {
        CallTests.logIn(CallTests.BOB);
        NetInterface.getInstance().getTalkPermission(101, 0); // the call starts
        NetInterface.getInstance().getCid("py_101_101", false); // and has ended
        Activity history = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        history.findViewById(R.id.tv_chinese).performClick();
        // The history arrives from a background task, so the shown texts are polled through
        // waitFor instead of being read once.
        waitFor(() -> texts(history.getWindow().getDecorView()).contains("Alice"));
        // The activity may hold other lists that are hidden or still empty, so the first shown
        // list that already has rows is the one clicked.
        ListView list = SpaceTests.views(history, ListView.class).stream()
                .filter(v -> v.isShown() && v.getCount() > 0).findFirst().get();
        list.performItemClick(null, 0, 0); // the newest call
        Activity detail = GroupTests.next(history, CallHistoryDetailsActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains(detail.getString(R.string.text_expend)));
        CallTests.settle();
    }

    @Test
    public void theChineseHistoryShowsWhenTheForeignTabWasTappedFirst() {
        CallTests.logIn(CallTests.BOB);
        NetInterface.getInstance().getTalkPermission(101, 0); // the call starts
        NetInterface.getInstance().getCid("py_101_101", false); // and has ended
        Activity history = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        history.findViewById(R.id.tv_foreign).performClick();
        // Foreign first, then Chinese: switching back must still fill the Chinese list with the
        // teacher's call.
        history.findViewById(R.id.tv_chinese).performClick();
        waitFor(() -> texts(history.getWindow().getDecorView()).contains("Alice"));
        CallTests.settle();
    }
}
