/*
 * An end-to-end test of a group owner adding a task. Logged in as ALICE, it stores group "51"
 * locally, opens its chat room and switches to the task tab. It then walks through the category
 * list, the album list, the album detail and the task detail screen. Robolectric only records
 * started screens, so each hop waits with GroupTests.next for the started intent and builds that
 * screen itself. The chosen course is read back from the AddGroupTaskCtrl singleton, and the test
 * ends by looking for the typed remark in the server's work list for the group.
 */
package com.prilavex.peiyin.group;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.task.AddGroupTaskAlbumDetailActivity;
import com.prilavex.peiyin.group.task.AddGroupTaskAllCourseActivity;
import com.prilavex.peiyin.group.task.AddGroupTaskCourseListActivity;
import com.prilavex.peiyin.group.task.AddGroupTaskCtrl;
import com.prilavex.peiyin.group.task.TaskDetailActivity;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.group.wrapper.GroupWork;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.search.GroupTaskCourseCategory;
import com.prilavex.peiyin.space.SpaceTests;
import com.prilavex.peiyin.view.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupTaskTest {

    @Test
    public void ownerAddsATaskFromTheTaskTab_aCourseOfAnAlbum_andTheGroupHasIt() {
        GroupTests.login(GroupTests.ALICE);
        ChatGroup club = NetInterface.getInstance().getGroupDetail("51");
        // The group detail comes straight from NetInterface; saving it means the local database
        // holds the same group the room's intent carries.
        DataBaseHelper.getInstance().saveOrUpdateChatGroup(club);
        GroupChatWrapperActivity room = GroupTests.start(GroupChatWrapperActivity.class,
                GroupChatWrapperActivity.createIntent(RuntimeEnvironment.getApplication(), club));
        GroupTests.tap(room, R.id.task_tv);
        // One second of main-looper time lets the work posted by the tab switch run before the
        // pager's slide is finished by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewPager) GroupTests.view(room, R.id.vPager)).computeScroll(); // the frame that ends the pager's slide to the tab
        GroupTests.tap(room, R.id.add_work); // the owner's 添加任务
        AddGroupTaskCourseListActivity kinds = GroupTests.next(room, AddGroupTaskCourseListActivity.class);
        ListView kindRows = (ListView) GroupTests.view(kinds, R.id.course_category_list);
        waitFor(() -> kindRows.getCount() > 0);
        int kind = 0;
        while (!"album".equals(((GroupTaskCourseCategory) kindRows.getItemAtPosition(kind)).type)) kind++;
        shadowOf(kindRows).performItemClick(kind);
        AddGroupTaskAllCourseActivity albums = GroupTests.next(kinds, AddGroupTaskAllCourseActivity.class);
        waitFor(() -> SpaceTests.text(albums).contains("Animal Friends"));
        // The first LoadMoreListView in the screen holds the album rows.
        ListView rows = SpaceTests.views(albums, LoadMoreListView.class).get(0);
        View cover = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row may hold two entries, each with its own title and cover ids, so both pairs are
            // checked. The cover matching the title is the view clicked to open the album.
            for (int[] slot : new int[][]{{R.id.courseTitle, R.id.cover}, {R.id.courseTitle_1, R.id.cover_1}}) {
                TextView title = (TextView) row.findViewById(slot[0]);
                if (title != null && "Animal Friends".contentEquals(title.getText())) {
                    cover = row.findViewById(slot[1]);
                }
            }
        }
        cover.performClick();
        AddGroupTaskAlbumDetailActivity album = GroupTests.next(albums, AddGroupTaskAlbumDetailActivity.class);
        GridView courses = (GridView) GroupTests.view(album, R.id.gridview);
        // The album is expected to hold exactly two courses; the wait also ensures their grid
        // cells exist before the click.
        waitFor(() -> courses.getChildCount() == 2);
        shadowOf(courses).performItemClick(0);
        // An always-true condition still idles the main looper once, so the click's update of the
        // check icon has run before it is read.
        waitFor(() -> true);
        ImageView check = (ImageView) courses.getChildAt(0).findViewById(R.id.iv_check);
        // getCreatedFromResId tells which drawable resource the check icon was built from, showing
        // that the first course is marked as chosen.
        assertEquals(R.drawable.btn_add_task_checked, shadowOf(check.getDrawable()).getCreatedFromResId());
        // The course recorded first in the AddGroupTaskCtrl singleton must be the one with id 21.
        assertEquals(21, AddGroupTaskCtrl.getInstance().getGroupTaskCourse().get(0).id);

        // The action bar's right button moves on from the album to the task detail screen.
        GroupTests.clickRight(album);
        TaskDetailActivity detail = GroupTests.next(album, TaskDetailActivity.class);
        GroupTests.type(detail, R.id.desc, "Dub the lion by Friday");
        GridView chosen = (GridView) GroupTests.view(detail, R.id.grid);
        shadowOf(chosen).performItemClick(chosen.getCount() - 1); // the add-more cell
        AddGroupTaskCourseListActivity more = GroupTests.next(detail, AddGroupTaskCourseListActivity.class);
        assertTrue(detail.isFinishing()); // the next step opens a new detail screen
        // Confirming the category list without picking more leads to a new task detail screen.
        GroupTests.clickRight(more);
        TaskDetailActivity again = GroupTests.next(more, TaskDetailActivity.class);
        // The description typed on the finished screen must carry over into the new one.
        assertEquals("Dub the lion by Friday", ((TextView) GroupTests.view(again, R.id.desc)).getText().toString());
        GroupTests.clickRight(again);
        // The last right-button press submits the task, and the screen finishing shows that the
        // request answered.
        waitFor(again::isFinishing);
        boolean found = false;
        // The server's work list for the group is scanned for a work whose remark is the typed
        // description.
        for (GroupWork w : NetInterface.getInstance().getGroupWorkList("51", 0, 20)) {
            found |= "Dub the lion by Friday".equals(w.remark);
        }
        assertTrue(found);
    }
}
