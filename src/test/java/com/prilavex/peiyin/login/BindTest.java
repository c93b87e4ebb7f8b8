/*
 * Tests of tying QQ, Weibo and phone accounts to a user against the stub server. Before using the
 * QQ or Weibo sign-in, the tests set system properties named for it, and clearAccounts removes
 * both after each test. Each test creates an account, drives the binding screens, and waits for a
 * fresh LoginCtrl or the screen to report the result. It then checks the user that the application
 * keeps.
 */
package com.prilavex.peiyin.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.group.InClassDialog;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.AccountManagementActivity;
import com.prilavex.peiyin.setting.BindDetailActivity;
import com.prilavex.peiyin.setting.TieActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.prilavex.peiyin.login.LoginTests.type;
import static com.prilavex.peiyin.login.LoginTests.user;
import static com.prilavex.peiyin.login.LoginTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @After
    public void clearAccounts() {
        // Cleared after every test, so a sign-in property set by one test is not seen by the next.
        System.clearProperty("peiyin.signin.qq");
        System.clearProperty("peiyin.signin.weibo");
    }

    @Test
    public void aWeiboAccountTiedFromTheGroupsBindingLogsBackInAsItself_withTheNicknameItGave() {
        LoginTests.server();
        String phone = LoginTests.newPhone();
        // Signing up leaves the new account as the current user; its uid is kept to compare after
        // logging back in.
        int uid = LoginTests.signUp(phone, "abc123").uid;
        System.setProperty("peiyin.signin.weibo", "6161");
        // InClassDialog is built as an activity on its own to reach its binding-account button.
        InClassDialog dialog = Robolectric.buildActivity(InClassDialog.class).setup().get();
        GroupTests.tap(dialog, R.id.to_binding_account);
        TieActivity tie = GroupTests.next(dialog, TieActivity.class);
        tie.findViewById(R.id.tie_weibo).performClick();
        // A new LoginCtrl is made for each check and reads the stored binding, so the wait ends
        // once the tie is stored.
        waitFor(() -> new LoginCtrl().isBindWeiBo());
        assertEquals("weibo6161", user().nickname); // the first tie takes the Weibo nickname

        // After logging out, a Weibo login must land on the same account, with the same uid and
        // phone, not on a new one.
        NetInterface.getInstance().logout(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weibo_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(uid, user().uid);
        assertEquals(phone, user().mobile);
        // The nickname taken at the tie is kept across the new login.
        assertEquals("weibo6161", user().nickname);
    }

    @Test
    public void visitorBindsAPhone_andSeesItsDetail() {
        StubServer server = LoginTests.server();
        // Starts from a visitor account; SignActivity built with type 1 then puts the phone on it.
        NetInterface.getInstance().getVisitor(RuntimeEnvironment.getApplication());
        String phone = LoginTests.newPhone();

        SignActivity bind = Robolectric.buildActivity(SignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignActivity.class).putExtra("type", 1)).setup().get();
        type(bind, R.id.phone_num, phone);
        bind.findViewById(R.id.get_code).performClick();
        waitFor(() -> server.lastSmsCode(phone) != null && !bind.findViewById(R.id.get_code).isEnabled()); // the app has the code's answer
        type(bind, R.id.code, server.lastSmsCode(phone));
        type(bind, R.id.password, "abc123");
        bind.findViewById(R.id.sign).performClick();
        waitFor(bind::isFinishing);
        assertEquals(phone, user().mobile);
        // RESULT_OK is what the screen hands back to its caller once the phone is bound.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        Activity detail = Robolectric.buildActivity(BindDetailActivity.class,
                BindDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        // The detail shows the phone masked: its first three and last four digits around four
        // stars. For example, 13912345678 gives 139****5678, since newPhone numbers have 11
        // digits.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) detail.findViewById(R.id.tv_bind_info)).getText().toString());
    }

    @Test
    public void bindAndUnbindQQ() {
        LoginTests.server();
        LoginTests.signUp(LoginTests.newPhone(), "abc123");
        System.setProperty("peiyin.signin.qq", "qq-carol");
        AccountManagementActivity accounts = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        TextView qqState = (TextView) accounts.findViewById(R.id.tv_qq_bind);
        // Before the tie, the QQ row reads as not bound.
        assertEquals(accounts.getString(R.string.text_not_bind), qqState.getText().toString());

        // While unbound, a click on the QQ row starts the tie.
        accounts.findViewById(R.id.rl_qq).performClick();
        waitFor(() -> new LoginCtrl().isBindQQ());
        waitFor(() -> accounts.getString(R.string.text_binded).equals(qqState.getText().toString())); // the label follows when the bind task answers

        // Once bound, the same row opens the bind detail screen instead; its recorded intent is
        // built by hand.
        accounts.findViewById(R.id.rl_qq).performClick();
        Intent detailIntent = shadowOf(accounts).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(BindDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.btn_unbind).performClick();
        // Unbinding asks for confirmation in a dialog, and its confirm button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(detail::isFinishing);
        // A new LoginCtrl reads the stored state, so this shows that the unbind was kept.
        assertFalse(new LoginCtrl().isBindQQ());
    }
}
