package com.prilavex.peiyin.group;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.task.AddGroupTaskAlbumDetailActivity;
import com.prilavex.peiyin.group.task.AddGroupTaskAllCourseActivity;
import com.prilavex.peiyin.group.task.AddGroupTaskCtrl;
import com.prilavex.peiyin.group.task.TaskDetailActivity;
import com.prilavex.peiyin.group.wrapper.GroupWork;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.SpaceTests;
import com.prilavex.peiyin.view.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupTaskTest {

    @Test
    public void ownerPicksACourseOfAnAlbumForATask_andTheGroupHasIt() {
        GroupTests.login(GroupTests.ALICE);
        TaskDetailActivity.grouId = "51";
        AddGroupTaskAllCourseActivity albums = GroupTests.start(AddGroupTaskAllCourseActivity.class,
                AddGroupTaskAllCourseActivity.createIntent(RuntimeEnvironment.getApplication(), -1, 3, "专辑"));
        waitFor(() -> SpaceTests.text(albums).contains("Animal Friends"));
        ListView rows = SpaceTests.views(albums, LoadMoreListView.class).get(0);
        View cover = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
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
        waitFor(() -> courses.getChildCount() == 2);
        shadowOf(courses).performItemClick(0);
        waitFor(() -> true);
        ImageView check = (ImageView) courses.getChildAt(0).findViewById(R.id.iv_check);
        assertEquals(R.drawable.btn_add_task_checked, shadowOf(check.getDrawable()).getCreatedFromResId());
        assertEquals(21, AddGroupTaskCtrl.getInstance().getGroupTaskCourse().get(0).id);

        GroupTests.clickRight(album);
        TaskDetailActivity detail = GroupTests.next(album, TaskDetailActivity.class);
        GroupTests.type(detail, R.id.desc, "Dub the lion by Friday");
        GroupTests.clickRight(detail);
        waitFor(detail::isFinishing);
        boolean found = false;
        for (GroupWork w : NetInterface.getInstance().getGroupWorkList("51", 0, 20)) {
            found |= "Dub the lion by Friday".equals(w.remark);
        }
        assertTrue(found);
    }
}
