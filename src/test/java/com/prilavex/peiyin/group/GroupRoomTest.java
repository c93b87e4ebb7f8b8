/*
 * Tests of group rooms on the stub server: opening Film Club from MainActivity's group list,
 * switching the room's pager, and the managers screen. Lists load asynchronously, so each test
 * waits for a row before acting. The next screen opened is picked up through GroupTests.next.
 */
package com.prilavex.peiyin.group;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.group.groupManager.AddGroupManagerActivity;
import com.prilavex.peiyin.group.groupManager.GroupManagerActivity;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupRoomTest {

    @Test
    public void aGroupOfTheTabOpensItsRoom() {
        GroupTests.login(GroupTests.BOB);
        // The argument 1 is expected to open the tab holding lv_my_groups.
        MainActivity main = GroupTests.start(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(), 1));
        ListView list = (ListView) GroupTests.view(main, R.id.lv_my_groups);
        int[] pos = {-1};
        // Film Club's row position is not fixed, so it is searched for.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if ("Film Club".equals(((ChatGroup) list.getAdapter().getItem(i)).getGroupName())) {
                    pos[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(null, pos[0], 0);
        GroupChatWrapperActivity room = GroupTests.next(main, GroupChatWrapperActivity.class);
        assertFalse(room.isFinishing());
        // Only the start of the title is checked.
        assertTrue(((TextView) GroupTests.view(room, R.id.tv_actionbar_title)).getText().toString().startsWith("Film"));
        // Tapping task_tv must move the pager to page 1.
        GroupTests.tap(room, R.id.task_tv);
        assertEquals(1, ((ViewPager) GroupTests.view(room, R.id.vPager)).getCurrentItem());
    }

    @Test
    public void managersAreListed() {
        GroupTests.login(GroupTests.ALICE);
        ChatGroup club = NetInterface.getInstance().getGroupDetail("51");
        GroupManagerActivity managers = GroupTests.start(GroupManagerActivity.class,
                GroupManagerActivity.createIntent(RuntimeEnvironment.getApplication(), club));
        ListView list = (ListView) GroupTests.view(managers, R.id.group_manager);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Alice, the owner, is expected first in the managers list.
        assertEquals("Alice", ((GroupMember) list.getAdapter().getItem(0)).nickname);
        GroupTests.tap(managers, R.id.add_maneger); // the owner's 添加管理员
        // The add-manager screen must be the next activity started.
        GroupTests.next(managers, AddGroupManagerActivity.class);
    }
}
