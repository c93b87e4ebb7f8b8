/*
 * Robolectric tests that log in as BOB and check that the group named "Film Club" can be reached
 * two ways: from the my-groups list on the main screen, and from the list of groups under a group
 * type. Each test starts its screen through the GroupTests helpers. It then pumps the main looper
 * with waitFor until the list holds loaded rows, and scans every adapter item for that name.
 */
package com.prilavex.peiyin.group;

import android.widget.ListView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.group.groupCreating.GroupType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupTabTest {

    @Test
    public void groupTabListsMyGroups() {
        GroupTests.login(GroupTests.BOB);
        MainActivity main = GroupTests.start(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(), 1));
        ListView list = (ListView) GroupTests.view(main, R.id.lv_my_groups);
        // waitFor returns only once the adapter reports at least one row, so the scan below never
        // runs over a list that has not loaded yet.
        waitFor(() -> list.getAdapter().getCount() > 0);
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            found |= "Film Club".equals(((ChatGroup) list.getAdapter().getItem(i)).getGroupName());
        }
        assertEquals(true, found);
    }

    @Test
    public void groupsOfATypeAreFound() {
        GroupTests.login(GroupTests.BOB);
        GroupType type = new GroupType();
        type.id = 2;
        type.name = "兴趣";
        TagGroupsActivity tags = GroupTests.start(TagGroupsActivity.class,
                TagGroupsActivity.createIntent(RuntimeEnvironment.getApplication(), type));
        ListView list = (ListView) GroupTests.view(tags, R.id.list);
        // A ListView with header or footer views counts them in its adapter, so real group rows
        // have arrived only when the count exceeds them. The adapter stays null until the screen
        // sets it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Header and footer positions may hold objects that are not ChatGroup, hence the
            // instanceof check before the cast.
            found |= item instanceof ChatGroup && "Film Club".equals(((ChatGroup) item).getGroupName());
        }
        assertEquals(true, found);
    }
}
