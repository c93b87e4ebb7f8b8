/*
 * Tests of group 51's chat room on the stub server: text messages between Bob and Alice, and
 * sharing dubbing works into the chat. Each room is opened after saving the server's group detail
 * to the local database. Checks compare adapter rows with what getGroupChatMessages returns from
 * the server, counting before and after so messages from earlier runs do not matter.
 */
package com.prilavex.peiyin.group;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.message.GroupChatMessage;
import com.prilavex.peiyin.group.shareToGroup.GroupListShareActivity;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.SpaceTests;
import com.prilavex.peiyin.space.dubbingart.DubbingListChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Logs in, fetches group 51 and saves it locally before starting the room, so the local
     * database holds the group being opened.
     */
    private static GroupChatWrapperActivity openFilmClub(String mobile) {
        GroupTests.login(mobile);
        ChatGroup club = NetInterface.getInstance().getGroupDetail("51");
        DataBaseHelper.getInstance().saveOrUpdateChatGroup(club);
        return GroupTests.start(GroupChatWrapperActivity.class,
                GroupChatWrapperActivity.createIntent(RuntimeEnvironment.getApplication(), club));
    }

    /**
     * Linear scan of the adapter by exact content; returns null if no row matches.
     */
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
        // nanoTime makes the text unique, so an older message on the shared server cannot match
        // it.
        String text = "See you at the screening " + System.nanoTime();
        GroupChatWrapperActivity bobRoom = openFilmClub(GroupTests.BOB);
        ListView bobList = (ListView) GroupTests.view(bobRoom, R.id.lv_group_chat);
        waitFor(() -> bobList.getAdapter() != null);
        // Server count before sending, compared below.
        int before = NetInterface.getInstance().getGroupChatMessages("51", 0, 1000).size();

        // A spaces-only send comes first; the count rising by one, not two, shows it posted
        // nothing.
        GroupTests.type(bobRoom, R.id.et_group_chat, "   ");
        GroupTests.view(bobRoom, R.id.btn_group_chat_send).performClick();
        GroupTests.type(bobRoom, R.id.et_group_chat, text);
        GroupTests.view(bobRoom, R.id.btn_group_chat_send).performClick();
        waitFor(() -> find(bobList, text) != null);
        // The input must be cleared after a successful send.
        assertEquals("", ((TextView) GroupTests.view(bobRoom, R.id.et_group_chat)).getText().toString());
        assertEquals(before + 1, NetInterface.getInstance().getGroupChatMessages("51", 0, 1000).size());

        // Alice's room must show the same message with Bob as sender.
        GroupChatWrapperActivity aliceRoom = openFilmClub(GroupTests.ALICE);
        ListView aliceList = (ListView) GroupTests.view(aliceRoom, R.id.lv_group_chat);
        waitFor(() -> aliceList.getAdapter() != null && find(aliceList, text) != null);
        assertEquals("Bob", find(aliceList, text).getNickname());
    }

    /**
     * Counts server messages in group 51 with exactly this content, among the first 1000.
     */
    private static int posted(String content) {
        int n = 0;
        for (GroupChatMessage message : NetInterface.getInstance().getGroupChatMessages("51", 0, 1000)) {
            if (content.equals(message.getContent())) n++;
        }
        return n;
    }

    @Test
    public void aWorkSharedToTheGroupAndOneOfMineSentFromTheRoomArePostedInItsChat() {
        GroupTests.login(GroupTests.BOB);
        DataBaseHelper.getInstance().saveOrUpdateChatGroup(NetInterface.getInstance().getGroupDetail("51"));
        DubbingArt work = NetInterface.getInstance().getDubbingArt(31);
        // The share message text is built from the work's course title, as the app formats it.
        String shared = RuntimeEnvironment.getApplication().getString(R.string.text_group_chat_share_art, work.course_title);
        // A baseline, since earlier runs may have posted the same share text.
        int before = posted(shared);

        GroupListShareActivity pick = GroupTests.start(GroupListShareActivity.class,
                GroupListShareActivity.createIntent(RuntimeEnvironment.getApplication(), work));
        ListView groups = (ListView) GroupTests.view(pick, R.id.member_listView);
        waitFor(() -> groups.getAdapter().getCount() > 0);
        int club = 0;
        while (!"51".equals(((ChatGroup) groups.getAdapter().getItem(club)).getGroupId())) club++;
        shadowOf(groups).performItemClick(club);
        GroupChatWrapperActivity room = GroupTests.next(pick, GroupChatWrapperActivity.class);
        // Sharing must add exactly one matching message.
        waitFor(() -> posted(shared) == before + 1);

        int count = NetInterface.getInstance().getGroupChatMessages("51", 0, 1000).size();
        GroupTests.view(room, R.id.btn_group_chat_art).performClick();
        // The room starts the chooser for a result, and the recorded intent is used to build it.
        ShadowActivity.IntentForResult choose = shadowOf(room).getNextStartedActivityForResult();
        DubbingListChoiceActivity mine = Robolectric.buildActivity(DubbingListChoiceActivity.class, choose.intent).setup().get();
        // Waits for a visible checkbox, since rows load asynchronously and hidden ones cannot be
        // ticked.
        waitFor(() -> SpaceTests.views(mine, View.class).stream().anyMatch(v -> v.getId() == R.id.cb_delete && v.isShown()));
        SpaceTests.views(mine, View.class).stream().filter(v -> v.getId() == R.id.cb_delete && v.isShown()).findFirst().get().performClick();
        // Confirming sets the chooser's result.
        GroupTests.clickRight(mine);
        // The result is handed back to the room by hand, which makes the room post the chosen
        // work.
        shadowOf(room).receiveResult(choose.intent, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        DubbingArt chosen = (DubbingArt) shadowOf(mine).getResultIntent().getSerializableExtra("dubbing_art");
        waitFor(() -> NetInterface.getInstance().getGroupChatMessages("51", 0, 1000).size() == count + 1);
        // The new message is read at index count, so the server list is expected in posting order
        // with the newest last.
        assertEquals(room.getString(R.string.text_group_chat_share_art, chosen.course_title),
                NetInterface.getInstance().getGroupChatMessages("51", 0, 1000).get(count).getContent());
    }
}
