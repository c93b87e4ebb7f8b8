package com.prilavex.peiyin.group;

import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.message.GroupChatMessage;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private static GroupChatWrapperActivity openFilmClub(String mobile) {
        GroupTests.login(mobile);
        ChatGroup club = NetInterface.getInstance().getGroupDetail("51");
        DataBaseHelper.getInstance().saveOrUpdateChatGroup(club);
        return GroupTests.start(GroupChatWrapperActivity.class,
                GroupChatWrapperActivity.createIntent(RuntimeEnvironment.getApplication(), club));
    }

    private static GroupChatMessage find(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            GroupChatMessage message = (GroupChatMessage) list.getAdapter().getItem(i);
            if (content.equals(message.getContent())) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void aMessageBobSendsShowsForAlice() {
        String text = "See you at the screening " + System.nanoTime();
        GroupChatWrapperActivity bobRoom = openFilmClub(GroupTests.BOB);
        ListView bobList = (ListView) GroupTests.view(bobRoom, R.id.lv_group_chat);
        waitFor(() -> bobList.getAdapter() != null);
        int before = NetInterface.getInstance().getGroupChatMessages("51", 0, 1000).size();

        GroupTests.type(bobRoom, R.id.et_group_chat, "   ");
        GroupTests.view(bobRoom, R.id.btn_group_chat_send).performClick();
        GroupTests.type(bobRoom, R.id.et_group_chat, text);
        GroupTests.view(bobRoom, R.id.btn_group_chat_send).performClick();
        waitFor(() -> find(bobList, text) != null);
        assertEquals("", ((TextView) GroupTests.view(bobRoom, R.id.et_group_chat)).getText().toString());
        assertEquals(before + 1, NetInterface.getInstance().getGroupChatMessages("51", 0, 1000).size());

        GroupChatWrapperActivity aliceRoom = openFilmClub(GroupTests.ALICE);
        ListView aliceList = (ListView) GroupTests.view(aliceRoom, R.id.lv_group_chat);
        waitFor(() -> aliceList.getAdapter() != null && find(aliceList, text) != null);
        assertEquals("Bob", find(aliceList, text).getNickname());
    }
}
