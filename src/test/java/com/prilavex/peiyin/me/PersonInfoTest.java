package com.prilavex.peiyin.me;

import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.setting.ChangeNicknameActivity;
import com.prilavex.peiyin.setting.PersonInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

    @Test
    public void personInfoShowsTheProfile_andLeadsToTheNickname() {
        GroupTests.login(GroupTests.BOB);
        PersonInfoActivity info = GroupTests.start(PersonInfoActivity.class,
                PersonInfoActivity.createIntent(RuntimeEnvironment.getApplication(), ""));
        assertEquals("Bob", ((TextView) GroupTests.view(info, R.id.nickname)).getText().toString());
        assertEquals("Movie fan.", ((TextView) GroupTests.view(info, R.id.signature)).getText().toString());
        GroupTests.view(info, R.id.rl_nickname).performClick();
        GroupTests.next(info, ChangeNicknameActivity.class);
    }
}
