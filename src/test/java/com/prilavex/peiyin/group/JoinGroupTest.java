package com.prilavex.peiyin.group;

import android.content.Intent;
import android.widget.ListView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.SpaceTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest {

    @Test
    public void aNonMemberFindsAGroup_andItsPreviewShowsTheMembers() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GroupTests.login("13800000004"); // Ivy, in no group
        SearchGroupActivity search = GroupTests.start(SearchGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchGroupActivity.class));
        GroupTests.type(search, R.id.et_search_group, "Film");
        GroupTests.view(search, R.id.btn_search).performClick();
        ListView list = (ListView) GroupTests.view(search, R.id.list);
        int[] pos = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof ChatGroup && "51".equals(((ChatGroup) list.getItemAtPosition(i)).getGroupId())) {
                    pos[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(null, pos[0], 0);
        GroupSimpleDetailAcitity preview = GroupTests.next(search, GroupSimpleDetailAcitity.class);
        waitFor(() -> SpaceTests.text(preview).contains("Alice"));
    }

    @Test
    public void tomApplies_aliceAgrees_andTomIsIn() {
        GroupTests.login("13800000003");
        ChatGroup club = NetInterface.getInstance().getGroupDetail("51");
        ApplyJoinGroupActivity apply = GroupTests.start(ApplyJoinGroupActivity.class,
                ApplyJoinGroupActivity.createIntent(RuntimeEnvironment.getApplication(), club));
        GroupTests.type(apply, R.id.edit_text, "I am Tom, let me in please");
        GroupTests.clickRight(apply);
        waitFor(apply::isFinishing);

        GroupTests.login(GroupTests.ALICE);
        UnprogressMatterActivity matters = Robolectric.buildActivity(UnprogressMatterActivity.class).setup().get();
        ListView list = (ListView) GroupTests.view(matters, R.id.list);
        int[] pos = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                if (o instanceof UnprogressedMatter && ((UnprogressedMatter) o).type == 1 && ((UnprogressedMatter) o).from_uid == 103) {
                    pos[0] = i;
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(null, pos[0], 0);
        ApplyDetailActivity detail = GroupTests.next(matters, ApplyDetailActivity.class);
        GroupTests.view(detail, R.id.agree_apply).performClick();
        waitFor(detail::isFinishing);

        GroupTests.login("13800000003");
        boolean in = false;
        for (ChatGroup g : NetInterface.getInstance().getMyGroupList(0, 50).lists) {
            in |= "51".equals(g.getGroupId());
        }
        assertTrue(in);
    }
}
