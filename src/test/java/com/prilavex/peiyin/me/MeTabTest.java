package com.prilavex.peiyin.me;

import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.me.wallet.WalletActivity;
import com.prilavex.peiyin.setting.ChangeNicknameActivity;
import com.prilavex.peiyin.setting.ChangeSignatureActivity;
import com.prilavex.peiyin.IShowDubbingApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void meTabShowsTheUser_andLeadsToTheWallet() {
        GroupTests.login(GroupTests.BOB);
        MainActivity main = GroupTests.start(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(), 3));
        assertEquals("Bob", ((TextView) GroupTests.view(main, R.id.me_nickname)).getText().toString());
        assertEquals("Movie fan.", ((TextView) GroupTests.view(main, R.id.me_signature)).getText().toString());
        GroupTests.view(main, R.id.me_wallet).performClick();
        GroupTests.next(main, WalletActivity.class);
    }

    @Test
    public void newNicknameIsSaved_emptyOneRefused() {
        GroupTests.login("13800000003");
        ChangeNicknameActivity edit = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        GroupTests.type(edit, R.id.nickname, "");
        GroupTests.clickRight(edit);
        assertEquals(edit.getString(R.string.toast_nickname_noblank), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        GroupTests.type(edit, R.id.nickname, "Tommy");
        GroupTests.clickRight(edit);
        waitFor(edit::isFinishing);
        assertEquals("Tommy", IShowDubbingApplication.getInstance().getUser_2().nickname);
        assertEquals("Tommy", GroupTests.login("13800000003").nickname);
    }

    @Test
    public void newSignatureIsSaved() {
        GroupTests.login("13800000003");
        ChangeSignatureActivity edit = Robolectric.buildActivity(ChangeSignatureActivity.class).setup().get();
        GroupTests.type(edit, R.id.signature, "Loves cartoons");
        GroupTests.clickRight(edit);
        waitFor(edit::isFinishing);
        assertEquals("Loves cartoons", GroupTests.login("13800000003").signature);
    }
}
