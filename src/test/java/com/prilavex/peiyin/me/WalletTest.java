package com.prilavex.peiyin.me;

import android.widget.EditText;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.me.wallet.RechargeActivity;
import com.prilavex.peiyin.me.wallet.WalletActivity;
import com.prilavex.peiyin.me.wallet.WithDrawCashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletShowsTheBalance() {
        GroupTests.login(GroupTests.BOB);
        WalletActivity wallet = GroupTests.start(WalletActivity.class, WalletActivity.createIntent(RuntimeEnvironment.getApplication()));
        TextView money = (TextView) GroupTests.view(wallet, R.id.tv_money);
        waitFor(() -> money.getText().toString().contains("20"));
    }

    @Test
    public void rechargeStaysUnpaid() {
        GroupTests.login(GroupTests.BOB);
        RechargeActivity recharge = GroupTests.start(RechargeActivity.class, RechargeActivity.createIntent(RuntimeEnvironment.getApplication()));
        EditText money = (EditText) GroupTests.view(recharge, R.id.et_money);
        waitFor(() -> money.getText().length() > 0);
        GroupTests.view(recharge, R.id.btn_alipay).performClick();
        String fail = recharge.getString(R.string.alipay_fail), cancel = recharge.getString(R.string.alipay_cancel);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()) || cancel.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() {
        GroupTests.login(GroupTests.BOB);
        WithDrawCashActivity withdraw = GroupTests.start(WithDrawCashActivity.class,
                WithDrawCashActivity.createIntent(RuntimeEnvironment.getApplication(), "bob@example.com", 20f));
        GroupTests.type(withdraw, R.id.et_money, "50");
        GroupTests.view(withdraw, R.id.btn_withdraw_cash).performClick();
        assertEquals(withdraw.getString(R.string.toast_money_over), ShadowToast.getTextOfLatestToast());
        assertTrue(!withdraw.isFinishing());
    }
}
