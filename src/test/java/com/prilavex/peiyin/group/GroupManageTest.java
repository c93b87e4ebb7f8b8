/*
 * Tests of group detail and management on the stub server, switching users with GroupTests.login.
 * A group is set up through NetInterface calls, then the detail screen is driven by taps, and the
 * outcome is read back from the server. detail waits for the group name before returning, and quit
 * confirms the dialog and waits for the screen to close.
 */
package com.prilavex.peiyin.group;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.groupDetail.GroupDetailActivity;
import com.prilavex.peiyin.group.groupEdit.GroupEditActivity;
import com.prilavex.peiyin.group.groupEdit.GroupMemberActivity;
import com.prilavex.peiyin.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {

    /**
     * Only the first 50 groups are checked.
     */
    private static boolean isMine(String groupId) {
        for (ChatGroup g : NetInterface.getInstance().getMyGroupList(0, 50).lists) {
            if (groupId.equals(g.getGroupId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns only after the name is filled in, so later taps act on a loaded page.
     */
    private static GroupDetailActivity detail(String groupId) {
        GroupDetailActivity detail = GroupTests.start(GroupDetailActivity.class,
                GroupDetailActivity.createIntent(RuntimeEnvironment.getApplication(), groupId));
        TextView name = (TextView) GroupTests.view(detail, R.id.group_name);
        waitFor(() -> name.getText().length() > 0);
        return detail;
    }

    private static void quit(GroupDetailActivity detail) {
        // Quitting asks for confirmation in a dialog, taken as the latest one shown.
        GroupTests.tap(detail, R.id.quit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(detail::isFinishing);
    }

    @Test
    public void memberLeaves_thenOwnerDissolves() {
        GroupTests.login("13800000003");
        // The account 13800000003 creates the group and owns it.
        String gid = NetInterface.getInstance().createGroup("Leavers", 2, "21").getGroupId();
        GroupTests.login(GroupTests.BOB);
        // Bob's groupInvite call and the owner's agreeJoin together make Bob a member, so he can
        // quit as one.
        NetInterface.getInstance().groupInvite(1, gid, "0", "let me in please");
        GroupTests.login("13800000003");
        NetInterface.getInstance().agreeJoin(RuntimeEnvironment.getApplication(), Integer.parseInt(gid), 102);

        GroupTests.login(GroupTests.BOB);
        // Bob leaves through the same quit path.
        quit(detail(gid));
        assertFalse(isMine(gid));

        GroupTests.login("13800000003");
        // The owner uses the same quit button; afterwards the group must be gone from the owner's
        // list too.
        quit(detail(gid));
        assertFalse(isMine(gid));
    }

    @Test
    public void ownerEditsTheDescription() {
        GroupTests.login(GroupTests.BOB);
        ChatGroup group = NetInterface.getInstance().createGroup("Edit Me", 2, "21");
        GroupDetailActivity detail = detail(group.getGroupId());
        GroupTests.tap(detail, R.id.group_edit);
        GroupEditActivity edit = GroupTests.next(detail, GroupEditActivity.class);
        GroupTests.type(edit, R.id.group_detail_edit, "We edit things.");
        GroupTests.clickRight(edit);
        // Saving finishes the edit screen, and the server's description must then match.
        waitFor(edit::isFinishing);
        assertEquals("We edit things.", NetInterface.getInstance().getGroupDetail(group.getGroupId()).getGroupDesc());
    }

    @Test
    public void membersAreListed() {
        GroupTests.login(GroupTests.BOB);
        GroupDetailActivity detail = detail("51");
        android.widget.AbsListView preview = (android.widget.AbsListView) GroupTests.view(detail, R.id.grid);
        // The preview grid must show at least two members before the full list is opened.
        waitFor(() -> preview.getAdapter() != null && preview.getAdapter().getCount() >= 2);
        GroupTests.tap(detail, R.id.rl_less_members);
        GroupMemberActivity members = GroupTests.next(detail, GroupMemberActivity.class);
        GridView grid = (GridView) GroupTests.view(members, R.id.member_gridView);
        boolean alice = false;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Rows are GroupMember items, and Alice must be among them.
            alice |= "Alice".equals(((GroupMember) grid.getAdapter().getItem(i)).nickname);
        }
        assertTrue(alice);
    }
}
