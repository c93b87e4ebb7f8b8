package com.prilavex.peiyin.callTeacher;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.justalk.chat.ChatActivity;
import com.prilavex.peiyin.justalk.chat.ChatControl;
import com.prilavex.peiyin.justalk.chat.database.DataBaseHelperManager;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;
import com.prilavex.peiyin.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.prilavex.peiyin.callTeacher.CallTests.texts;
import static com.prilavex.peiyin.callTeacher.CallTests.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    @Test
    public void aMessageFromAliceIsKeptAndShownInHerChat() {
        User bob = CallTests.logIn(CallTests.BOB);
        ChatControl.getInstance().registerReceivers(RuntimeEnvironment.getApplication());
        Intent in = new Intent("MtcImTextDidReceiveNotification").putExtra("extra_info",
                "{\"MtcImUserUriKey\":\"py_101_101\",\"MtcImDisplayNameKey\":\"Alice\",\"MtcImTextKey\":\"Hello Bob\"}");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(in);
        waitFor(() -> {
            List<MessageDb> msgs = DataBaseHelperManager.getInstance().getUserMsgDbHelper()
                    .getRecentUserMessageList(bob.uid, 101, 1);
            return msgs != null && !msgs.isEmpty() && "Hello Bob".equals(msgs.get(0).getContent());
        });
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.createIntent(RuntimeEnvironment.getApplication(), "py_101_101", true, "Alice", "")).setup().get();
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("Hello Bob"));
        ListView list = (ListView) chat.findViewById(R.id.msg_list_view);
        assertEquals("the pull-to-refresh header is 0 high until pulled", 0, list.getChildAt(0).getHeight());
        CallTests.settle();
    }
}
