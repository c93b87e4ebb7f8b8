package com.prilavex.peiyin.group;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.task.AddGroupTaskCtrl;
import com.prilavex.peiyin.group.task.TaskDetailActivity;
import com.prilavex.peiyin.group.wrapper.GroupWork;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupTaskTest {

    @Test
    public void ownerAddsATask_andTheGroupHasIt() {
        GroupTests.login(GroupTests.ALICE);
        TaskDetailActivity.grouId = "51";
        Course course = new Course();
        course.id = 21;
        course.title = "The Lion's Hello";
        AddGroupTaskCtrl.getInstance().addTask(course);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class).setup().get();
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
