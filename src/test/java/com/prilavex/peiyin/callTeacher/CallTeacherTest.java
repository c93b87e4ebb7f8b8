package com.prilavex.peiyin.callTeacher;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.justalk.chat.BeginCallingControl;
import com.prilavex.peiyin.justalk.chat.database.DataBaseHelperManager;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.services.JustalkService;
import com.welvonor.publicutils.BroadCastReceiverUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static com.prilavex.peiyin.callTeacher.CallTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTeacherTest {

    @Test
    public void aLearnerWithMoneyCallsAliceAndHangsUp() {
        User bob = CallTests.logIn(CallTests.BOB);
        NetInterface.getInstance().coupon("WELCOME5");
        Robolectric.buildService(JustalkService.class).create().startCommand(0, 1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // no mobile-data notice
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BeginCallingControl(activity, 101, 101, "Alice", "", false).handleChatBtnOnClik();
        waitFor(() -> IShowDubbingApplication.getInstance().isTalking());
        BroadCastReceiverUtil.sendBroadcast(activity, "com.prilavex.peiyin.action.CLOASE_FLOAT_WINDOW");
        waitFor(() -> !IShowDubbingApplication.getInstance().isTalking());
        List<MessageDb> msgs = DataBaseHelperManager.getInstance().getUserMsgDbHelper()
                .getRecentUserMessageList(bob.uid, 101, 5);
        MessageDb last = msgs.get(msgs.size() - 1);
        assertEquals(MessageDb.STYLE_VIDEO_CALL, last.getStyle());
        assertEquals(MessageDb.STATE_CALL_END, last.getState());
        CallTests.settle();
    }
}
