/*
 * Tests of the group creation flow as Bob: a name screen, then type, tags and a confirm screen,
 * each opened from the previous through GroupTests.next. The flow ends by starting the group chat
 * room, and the server's group list must then contain the new group. A name of only spaces must
 * not move past the first screen.
 */
package com.prilavex.peiyin.group;

import android.view.ViewGroup;
import android.widget.GridView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.groupCreating.AutoNextLineLayout;
import com.prilavex.peiyin.group.groupCreating.GroupEnsureActivity;
import com.prilavex.peiyin.group.groupCreating.GroupNameActivity;
import com.prilavex.peiyin.group.groupCreating.GroupTagActivity;
import com.prilavex.peiyin.group.groupCreating.GroupTypeActivity;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @Test
    public void nameTypeTagsConfirm_andTheGroupIsMine() {
        GroupTests.login(GroupTests.BOB);
        // The flow starts at the name screen, built through its own createIntent.
        GroupNameActivity name = GroupTests.start(GroupNameActivity.class, GroupNameActivity.createIntent(RuntimeEnvironment.getApplication()));
        GroupTests.type(name, R.id.et_input, "Dub Lovers");
        // The right action-bar button advances to the type screen.
        GroupTests.clickRight(name);
        GroupTypeActivity type = GroupTests.next(name, GroupTypeActivity.class);
        GridView types = (GridView) GroupTests.view(type, R.id.gv_type);
        // Types load asynchronously, so the grid is clicked only once it has entries.
        waitFor(() -> types.getAdapter().getCount() > 0);
        // Position 0 is passed with a null view, choosing the first type.
        types.performItemClick(null, 0, 0);
        GroupTagActivity tag = GroupTests.next(type, GroupTagActivity.class);
        ViewGroup tags = (AutoNextLineLayout) GroupTests.view(tag, R.id.group_tag);
        // Tags are added to the layout as children once loaded, so the first child is tapped after
        // they appear.
        waitFor(() -> tags.getChildCount() > 0);
        tags.getChildAt(0).performClick();
        GroupTests.clickRight(tag);
        GroupEnsureActivity ensure = GroupTests.next(tag, GroupEnsureActivity.class);
        GroupTests.clickRight(ensure);
        // Confirming finishes the screen and starts the chat room, both checked here.
        waitFor(ensure::isFinishing);
        assertTrue(shadowOf(ensure).getNextStartedActivity().getComponent().getClassName()
                .equals(GroupChatWrapperActivity.class.getName()));
        boolean found = false;
        // Only the first 50 of Bob's groups are searched; the name match must be among them.
        for (ChatGroup g : NetInterface.getInstance().getMyGroupList(0, 50).lists) {
            found |= "Dub Lovers".equals(g.getGroupName());
        }
        assertTrue(found);
    }

    @Test
    public void emptyNameGoesNowhere() {
        GroupTests.login(GroupTests.BOB);
        GroupNameActivity name = GroupTests.start(GroupNameActivity.class, GroupNameActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Spaces only, so the name is treated as empty.
        GroupTests.type(name, R.id.et_input, "   ");
        GroupTests.clickRight(name);
        // No next activity means the flow stayed on the name screen.
        assertNull(shadowOf(name).getNextStartedActivity());
    }
}
