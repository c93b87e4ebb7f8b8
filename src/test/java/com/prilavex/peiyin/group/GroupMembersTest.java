/*
 * Tests of group membership screens on the stub server: inviting a follower, changing one's
 * nickname in a group, and searching groups by name. Setup runs through NetInterface as different
 * users, then each screen is driven by typing and clicking. The result is checked on the server
 * or, for search, by waiting for a matching row.
 */
package com.prilavex.peiyin.group;

import android.widget.ListView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.group.groupEdit.GroupMemberInviteActivity;
import com.prilavex.peiyin.group.groupEdit.GroupMyNickNameChangeActivity;
import com.prilavex.peiyin.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    @Test
    public void ownerInvitesAFollower_whoGetsTheInvitation() {
        GroupTests.login("13800000003");
        // The account that later looks for the invitation first follows user 101, and the invite
        // list is expected to show a follower named Tom.
        NetInterface.getInstance().addAttention(RuntimeEnvironment.getApplication(), 101);
        GroupTests.login(GroupTests.ALICE);
        String gid = NetInterface.getInstance().createGroup("Invite Club", 2, "21").getGroupId();
        GroupMemberInviteActivity invite = GroupTests.start(GroupMemberInviteActivity.class,
                GroupMemberInviteActivity.createIntent(RuntimeEnvironment.getApplication(), gid, 1));
        // The list is the first child of the container, not a view with its own id.
        ListView list = (ListView) ((android.view.ViewGroup) GroupTests.view(invite, R.id.contaner)).getChildAt(0);
        // The array carries the found position out of the lambda.
        int[] pos = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object o = list.getItemAtPosition(i);
                // The instanceof check skips rows that are not user entries.
                if (o instanceof SimpleUserInfo && "Tom".equals(((SimpleUserInfo) o).nickname)) {
                    pos[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(null, pos[0], 0);
        // Clicking the row selects Tom, and the right button sends the invitation.
        GroupTests.clickRight(invite);
        waitFor(invite::isFinishing);

        GroupTests.login("13800000003");
        boolean invited = false;
        for (UnprogressedMatter m : NetInterface.getInstance().getUnprogressMatterList(0, 50)) {
            // An entry of type 2 with status 1 for this group's id counts as the invitation; ids
            // are compared as strings.
            invited |= m.type == 2 && String.valueOf(m.group_id).equals(gid) && m.status == 1;
        }
        assertTrue(invited);
    }

    @Test
    public void myNicknameInTheGroupChanges() {
        GroupTests.login(GroupTests.BOB);
        GroupMyNickNameChangeActivity change = GroupTests.start(GroupMyNickNameChangeActivity.class,
                GroupMyNickNameChangeActivity.createIntent(RuntimeEnvironment.getApplication(), "51", "Bob"));
        GroupTests.type(change, R.id.et_input, "Bobby");
        GroupTests.clickRight(change);
        waitFor(change::isFinishing);
        // The server's detail for group 51 must show the new nickname for Bob.
        assertEquals("Bobby", NetInterface.getInstance().getGroupDetail("51").getNickName());
    }

    @Test
    public void searchFindsAGroupByName() {
        GroupTests.login(GroupTests.BOB);
        SearchGroupActivity search = GroupTests.start(SearchGroupActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), SearchGroupActivity.class));
        GroupTests.type(search, R.id.et_search_group, "Film");
        GroupTests.tap(search, R.id.btn_search);
        ListView list = (ListView) GroupTests.view(search, R.id.list);
        // Waiting for the Film Club row is the test's only check.
        waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object o = list.getItemAtPosition(i);
                if (o instanceof com.prilavex.peiyin.database.group.ChatGroup
                        && "Film Club".equals(((com.prilavex.peiyin.database.group.ChatGroup) o).getGroupName())) {
                    return true;
                }
            }
            return false;
        });
    }
}
