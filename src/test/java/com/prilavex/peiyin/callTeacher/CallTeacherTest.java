/*
 * Runs one paid call end to end against the test server. The teacher account changes its on-line
 * state twice, and the learner records their balance and call count. The learner then starts
 * JustalkService and fakes a Wi-Fi connection. From the main screen's Chinese list it opens the
 * teacher's space and calls. It checks that a recharge broadcast does not shorten the time left,
 * ends the call through the close-float-window broadcast, and checks the stored call message.
 * Finally it rates the call and checks three things: the history grew by one, the balance fell by
 * one unit per started minute, and the space's comment tab shows the server's count.
 */
package com.prilavex.peiyin.callTeacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.justalk.chat.database.DataBaseHelperManager;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;
import com.prilavex.peiyin.justalk.mtc.CallControl;
import com.prilavex.peiyin.me.GiveTalkCommentActivity;
import com.prilavex.peiyin.me.SpaceActivity;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.services.JustalkService;
import com.prilavex.peiyin.space.SpaceTests;
import com.welvonor.publicutils.BroadCastReceiverUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.prilavex.peiyin.callTeacher.CallTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTeacherTest {

    @Test
    public void aliceGoesOnLine_aLearnerCallsHerFromHerSpace_ratesTheCall_andPaysOnce() {
        CallTests.logIn(CallTests.ALICE);
        // Two status changes in a row, ending with 1, so the teacher's state does not depend on
        // what an earlier test left.
        NetInterface.getInstance().teacherOnOffLine(2);
        NetInterface.getInstance().teacherOnOffLine(1);
        User bob = CallTests.logIn(CallTests.BOB);
        NetInterface net = NetInterface.getInstance();
        // Balance and call count are taken before the call, so the final asserts compare
        // differences rather than absolute values left by other tests.
        float before = Float.parseFloat(net.getMyAccount().available);
        int calls = net.getChineseCallHistory(0, 100).size();
        Robolectric.buildService(JustalkService.class).create().startCommand(0, 1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // no mobile-data notice

        Activity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        main.findViewById(R.id.ll_chinese).performClick();
        // One-element arrays let the lambda given to waitFor hand back the list and the row it
        // found.
        int[] at = {-1};
        AdapterView<?>[] list = {null};
        waitFor(() -> {
            for (AdapterView<?> v : SpaceTests.views(main, AdapterView.class)) {
                // isShown in the loop condition skips hidden lists entirely, so only a visible
                // list is searched for the TeacherBean with tch_id 101.
                for (int i = 0; v.isShown() && i < v.getCount(); i++) {
                    Object o = v.getItemAtPosition(i);
                    if (o instanceof TeacherBean && ((TeacherBean) o).tch_id == 101) {
                        list[0] = v;
                        at[0] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        list[0].performItemClick(null, at[0], 0);
        SpaceActivity space = GroupTests.next(main, SpaceActivity.class);
        View call = space.findViewById(R.id.call);
        waitFor(call::isEnabled); // on line and free: is_online 2
        call.performClick();
        waitFor(() -> IShowDubbingApplication.getInstance().isTalking());
        CallControl control = CallControl.getInstance();
        // whole is the time left when talking starts, and talking is the wall-clock start used for
        // the 5 s wait below.
        long whole = control.getRemainTime(), talking = System.currentTimeMillis();
        boolean[] asked = {false};
        BroadCastReceiverUtil.registerBroadcastReceiver(space, new String[]{CallControl.BROADCAST_INTENT_CHANGE_LIMIT_AND_TIMEOUT},
                (context, intent) -> asked[0] = true);
        // More than 5 s of real time passes before the recharge broadcast, so the call has been
        // running a while when the time left is asked for again.
        waitFor(() -> System.currentTimeMillis() - talking > 5000);
        BroadCastReceiverUtil.sendBroadcast(space, CallControl.BROADCAST_INTENT_RECHARGE_SUC); // the time left is asked again
        // Advances the main looper's clock by 5 s so tasks posted with a delay after the broadcast
        // get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The receiver registered above sets asked[0] on the change-limit broadcast, so the assert
        // below runs only after the time left was fetched again.
        waitFor(() -> asked[0]);
        assertTrue(control.getRemainTime() + " of " + whole, control.getRemainTime() >= whole - 2); // the call still ends when it would have
        BroadCastReceiverUtil.sendBroadcast(space, "com.prilavex.peiyin.action.CLOASE_FLOAT_WINDOW");
        waitFor(() -> !IShowDubbingApplication.getInstance().isTalking());
        List<MessageDb> msgs = DataBaseHelperManager.getInstance().getUserMsgDbHelper()
                .getRecentUserMessageList(bob.uid, 101, 5);
        // The last row of the returned list (at most 5 rows) is the one checked for the video-call
        // style and end state.
        MessageDb last = msgs.get(msgs.size() - 1);
        assertEquals(MessageDb.STYLE_VIDEO_CALL, last.getStyle());
        assertEquals(MessageDb.STATE_CALL_END, last.getState());

        Intent[] next = {null};
        // The rating screen is started by the app, not by the test, so the next started intent is
        // polled for and the activity is built from it.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(GiveTalkCommentActivity.class.getName(), next[0].getComponent().getClassName());
        Activity rate = Robolectric.buildActivity(GiveTalkCommentActivity.class, next[0]).setup().get();
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent to the star view, at x 10000 and y 1.
        rate.findViewById(R.id.star).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10000, 1, 0));
        waitFor(() -> !((android.widget.TextView) rate.findViewById(R.id.money)).getText().toString().isEmpty()); // the cid has come
        rate.findViewById(R.id.give_comment).performClick();
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));

        List<com.prilavex.peiyin.callTeacher.callHistory.ChineseCallHistory> history = net.getChineseCallHistory(0, 100);
        assertEquals(calls + 1, history.size());
        // For example, 61 seconds gives (61 + 59) / 60 = 2 minutes, and 0 seconds gives 0, which
        // max raises to 1.
        int minutes = Math.max(1, (history.get(0).minutes + 59) / 60); // the history's "minutes" holds the seconds the call lasted
        // So a 61-second call takes 2.0 from the available balance, within 0.001.
        assertEquals(before - minutes * 1.0f, Float.parseFloat(net.getMyAccount().available), 0.001f); // 1 yuan each minute begun
        int comments = net.getTalkComment(101, 0, 1000).size();
        // A fresh SpaceActivity loads the mark tab after the comment was given; its label must
        // read tab_mark followed by the server's comment count in parentheses.
        Activity again = Robolectric.buildActivity(SpaceActivity.class, SpaceActivity.createIntent(space, 101)).setup().get();
        SpaceTests.waitForText(again, space.getString(R.string.tab_mark) + "(" + comments + ")");
        assertTrue(comments > 0);
        CallTests.settle();
    }
}
