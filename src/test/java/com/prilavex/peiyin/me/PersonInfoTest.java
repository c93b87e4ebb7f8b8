/*
 * Tests the profile screen PersonInfoActivity. It shows the nickname and signature and leads to
 * the nickname editor. A teacher's introduction editor stops at 200 characters. The area is chosen
 * in a province and city dialog, and a school is then picked from that city's list. The intent's
 * second argument is the introduction passed to the screen: empty for Bob, a short text for Alice.
 */
package com.prilavex.peiyin.me;

import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.setting.ChangeIntroductionActivity;
import com.prilavex.peiyin.setting.ChangeNicknameActivity;
import com.prilavex.peiyin.setting.PersonInfoActivity;
import com.prilavex.peiyin.setting.SelectSchoolActivity;
import com.prilavex.peiyin.space.SpaceTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

    @Test
    public void personInfoShowsTheProfile_andLeadsToTheNickname() {
        GroupTests.login(GroupTests.BOB);
        PersonInfoActivity info = GroupTests.start(PersonInfoActivity.class,
                PersonInfoActivity.createIntent(RuntimeEnvironment.getApplication(), ""));
        assertEquals("Bob", ((TextView) GroupTests.view(info, R.id.nickname)).getText().toString());
        assertEquals("Movie fan.", ((TextView) GroupTests.view(info, R.id.signature)).getText().toString());
        GroupTests.tap(info, R.id.rl_nickname);
        GroupTests.next(info, ChangeNicknameActivity.class);
    }

    @Test
    public void aTeachersIntroductionStopsAt200Characters() {
        GroupTests.login(GroupTests.ALICE);
        PersonInfoActivity info = GroupTests.start(PersonInfoActivity.class,
                PersonInfoActivity.createIntent(RuntimeEnvironment.getApplication(), "我教英语。"));
        GroupTests.tap(info, R.id.rl_introduction);
        ChangeIntroductionActivity edit = GroupTests.next(info, ChangeIntroductionActivity.class);
        // Types 230 copies of one character, 30 more than the limit.
        GroupTests.type(edit, R.id.et_introduction, new String(new char[230]).replace('\0', '好'));
        assertEquals(200, ((TextView) GroupTests.view(edit, R.id.et_introduction)).getText().length());
        // The field keeps 200 characters and the remaining counter reads 0.
        assertEquals("0", ((TextView) GroupTests.view(edit, R.id.tv_left_num)).getText().toString());
    }

    @Test
    public void pickingACityThenASchoolOfIt() {
        GroupTests.login(GroupTests.BOB);
        PersonInfoActivity info = GroupTests.start(PersonInfoActivity.class,
                PersonInfoActivity.createIntent(RuntimeEnvironment.getApplication(), ""));
        TextView area = (TextView) GroupTests.view(info, R.id.area);
        // The area is shown as province and city joined by a middle dot.
        assertEquals("上海\u00b7上海", area.getText().toString());
        GroupTests.tap(info, R.id.rl_area);
        NumberPicker province = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.np_province);
        int guangdong = Arrays.asList(province.getDisplayedValues()).indexOf("广东");
        province.setValue(guangdong);
        // NumberPicker.setValue does not call the change listener, so the test calls it directly,
        // with 0 as the old value, so that the city column follows the new province.
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, guangdong);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_confirm).performClick(); // its first city, 广州
        // The chosen city is stored on the user as its area code, once the request completes.
        waitFor(() -> "440100".equals(IShowDubbingApplication.getInstance().getUser_2().area));
        assertEquals("广东\u00b7广州", area.getText().toString());

        GroupTests.tap(info, R.id.rl_school);
        SelectSchoolActivity school = GroupTests.next(info, SelectSchoolActivity.class);
        SpaceTests.waitForText(school, "广州第二中学");
        // Picks the first school of the list, the one waited for above.
        shadowOf((ListView) GroupTests.view(school, R.id.school_list)).performItemClick(0);
        waitFor(school::isFinishing);
        assertEquals("广州第二中学", IShowDubbingApplication.getInstance().getUser_2().school_str);
    }
}
