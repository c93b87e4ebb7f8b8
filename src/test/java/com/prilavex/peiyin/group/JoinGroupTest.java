/*
 * Tests of joining group "51": a user applying from the group preview and ALICE agreeing, a user
 * accepting an invitation, and a search replaced while the previous one is loading. The steps
 * switch accounts with GroupTests.login, so each part runs as whoever logged in last. The owner's
 * and invitee's sides go through the pending-matters list, where matterRow finds the entry.
 * Membership is then checked against the server's list of the user's groups.
 */
package com.prilavex.peiyin.group;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import java.time.Duration;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest {

    /** The user's pending matters, and the row of the matter of the type from the user. */
    private static int matterRow(ListView list, int type, int fromUid) {
        // A one-slot array carries the found position out of the lambda. If nothing matches,
        // waitFor fails the test, so -1 is never returned.
        int[] pos = {-1};
        waitFor(() -> {
            // Every item is checked again each round, since rows arrive as the list loads; the
            // first one whose type and sender uid both match is taken.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                if (o instanceof UnprogressedMatter && ((UnprogressedMatter) o).type == type && ((UnprogressedMatter) o).from_uid == fromUid) {
                    pos[0] = i;
                    return true;
                }
            }
            return false;
        });
        return pos[0];
    }

    private static boolean inClub(String mobile) {
        // Logging in switches the current account, so later steps act as this user.
        GroupTests.login(mobile);
        boolean in = false;
        // The group lists the server returns for the user are scanned for group id "51".
        for (ChatGroup g : NetInterface.getInstance().getMyGroupList(0, 50).lists) {
            in |= "51".equals(g.getGroupId());
        }
        return in;
    }

    @Test
    public void tomAppliesFromTheGroupsPreview_aliceAgrees_andTomIsIn() {
        GroupTests.login("13800000003");
        SearchGroupActivity search = GroupTests.start(SearchGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchGroupActivity.class));
        GroupTests.type(search, R.id.et_search_group, "Film");
        GroupTests.tap(search, R.id.btn_search);
        ListView found = (ListView) GroupTests.view(search, R.id.list);
        // The first row must be a ChatGroup, not just any item, before it is clicked.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0 && found.getAdapter().getItem(0) instanceof ChatGroup);
        shadowOf(found).performItemClick(0);
        GroupSimpleDetailAcitity preview = GroupTests.next(search, GroupSimpleDetailAcitity.class);
        waitFor(() -> SpaceTests.text(preview).contains("Alice")); // a non-member's preview lists the members
        // A non-member who reaches the preview from search gets the join button, not the agree
        // button.
        assertEquals(View.GONE, GroupTests.view(preview, R.id.agree_apply).getVisibility());
        GroupTests.tap(preview, R.id.join);
        ApplyJoinGroupActivity apply = GroupTests.next(preview, ApplyJoinGroupActivity.class);
        GroupTests.type(apply, R.id.edit_text, "I am Tom, let me in please");
        GroupTests.clickRight(apply);
        // The apply screen finishing shows that the application was sent.
        waitFor(apply::isFinishing);

        GroupTests.login(GroupTests.ALICE);
        // Built without an intent after switching to ALICE, so the list shows her pending matters.
        UnprogressMatterActivity matters = Robolectric.buildActivity(UnprogressMatterActivity.class).setup().get();
        ListView list = (ListView) GroupTests.view(matters, R.id.list);
        // ListView.performItemClick is called with no row view, at the row that matterRow found by
        // type and sender.
        list.performItemClick(null, matterRow(list, 1, 103), 0);
        ApplyDetailActivity detail = GroupTests.next(matters, ApplyDetailActivity.class);
        GroupTests.view(detail, R.id.agree_apply).performClick();
        // The detail screen closing shows that the server took the agreement.
        waitFor(detail::isFinishing);

        // Membership is checked as the applicant, which logs that account in again.
        assertTrue(inClub("13800000003"));
    }

    @Test
    public void ivyAgreesToAnInvitationFromTheGroupsPreviewAndIsIn() {
        GroupTests.login(GroupTests.ALICE);
        // The invitation is sent straight through NetInterface as ALICE, not through the screens.
        NetInterface.getInstance().groupInvite(2, "51", "104", "");
        GroupTests.login("13800000004");
        UnprogressMatterActivity matters = Robolectric.buildActivity(UnprogressMatterActivity.class).setup().get();
        ListView list = (ListView) GroupTests.view(matters, R.id.list);
        shadowOf(list).performItemClick(matterRow(list, 2, 101));
        GroupSimpleDetailAcitity preview = GroupTests.next(matters, GroupSimpleDetailAcitity.class);
        // Opened from an invitation, the preview hides the join button and offers agree instead.
        assertEquals(View.GONE, GroupTests.view(preview, R.id.join).getVisibility());
        GroupTests.tap(preview, R.id.agree_apply);
        waitFor(preview::isFinishing);
        assertTrue(inClub("13800000004"));
    }

    @Test
    public void aNewSearchWhileTheLastOneIsLoadingShowsOnlyItsOwnResult() throws Exception {
        GroupTests.login("13800000003");
        SearchGroupActivity search = GroupTests.start(SearchGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchGroupActivity.class));
        GroupTests.type(search, R.id.et_search_group, "Film");
        GroupTests.tap(search, R.id.btn_search);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the list asks for "Film"
        Thread.sleep(500); // its answer waits for the main thread
        GroupTests.type(search, R.id.et_search_group, "Zzz");
        // Clicked directly, without tap's extra looper idling, so the first search's answer is
        // still pending when the second search starts.
        GroupTests.view(search, R.id.btn_search).performClick();
        // Passing means the screen shows the empty result of "Zzz", not the rows from the earlier
        // "Film" search.
        waitFor(() -> GroupTests.view(search, R.id.include_no_data).getVisibility() == View.VISIBLE);
    }
}
