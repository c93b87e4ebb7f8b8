/*
 * Tests the wallet screens against the test server: the balance, recharges that stay unpaid, a
 * refused Alipay code, a withdrawal over the balance, the bills list, and a recharge promotion. No
 * payment ever completes in these tests. Alipay ends in a fail or cancel toast, and WeChat answers
 * by starting WXPayEntryActivity, after which a cancel toast is expected. Toasts are reset between
 * steps so that each wait sees only the newest result.
 */
package com.prilavex.peiyin.me;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.me.wallet.ChangeAlipayBindActivity;
import com.prilavex.peiyin.me.wallet.CouponActivity;
import com.prilavex.peiyin.me.wallet.RechargeActivity;
import com.prilavex.peiyin.me.wallet.RechargeAdvert;
import com.prilavex.peiyin.me.wallet.WalletActivity;
import com.prilavex.peiyin.me.wallet.WithDrawCashActivity;
import com.prilavex.peiyin.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Refusal;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void walletShowsTheBalance() {
        GroupTests.login(GroupTests.BOB);
        WalletActivity wallet = GroupTests.start(WalletActivity.class, WalletActivity.createIntent(RuntimeEnvironment.getApplication()));
        TextView money = (TextView) GroupTests.view(wallet, R.id.tv_money);
        // Bob's balance is loaded from the server, so the test waits until the text includes 20.
        waitFor(() -> money.getText().toString().contains("20"));
    }

    @Test
    public void rechargeStaysUnpaid() {
        GroupTests.login(GroupTests.BOB);
        RechargeActivity recharge = GroupTests.start(RechargeActivity.class, RechargeActivity.createIntent(RuntimeEnvironment.getApplication()));
        EditText money = (EditText) GroupTests.view(recharge, R.id.et_money);
        // The amount field is filled only after the screen loads, and paying needs an amount.
        waitFor(() -> money.getText().length() > 0);
        GroupTests.tap(recharge, R.id.btn_alipay);
        String fail = recharge.getString(R.string.alipay_fail), cancel = recharge.getString(R.string.alipay_cancel);
        // Either toast is accepted, since Alipay may report failure or cancel; the recharge screen
        // stays open in both cases.
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()) || cancel.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        // Cleared so that the toast checked after WeChat comes from that payment alone.
        ShadowToast.reset();
        GroupTests.tap(recharge, R.id.btn_wechat_pay);
        GroupTests.next(recharge, WXPayEntryActivity.class); // WeChat answers by starting it
        assertEquals(cancel, ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void aCodeTheServerDoesNotSendLeavesGetCodeOpen() {
        GroupTests.login(GroupTests.BOB);
        ChangeAlipayBindActivity change = GroupTests.start(ChangeAlipayBindActivity.class,
                ChangeAlipayBindActivity.createIntent(RuntimeEnvironment.getApplication(), "bob@alipay.example"));
        // The server refuses the code request with this message inside the try block, and the app
        // shows the message as its toast.
        try (Refusal busy = new Refusal(TestServer.ensureStarted(), "/api/wallet/alipay_code", "发送太频繁")) {
            GroupTests.tap(change, R.id.tv_get_code);
            waitFor(() -> "发送太频繁".equals(ShadowToast.getTextOfLatestToast()));
        }
        // After a refusal the get-code button stays enabled, so another request can be made.
        assertTrue(GroupTests.view(change, R.id.tv_get_code).isEnabled());
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() {
        GroupTests.login(GroupTests.BOB);
        WithDrawCashActivity withdraw = GroupTests.start(WithDrawCashActivity.class,
                WithDrawCashActivity.createIntent(RuntimeEnvironment.getApplication(), "bob@example.com", 20f));
        GroupTests.type(withdraw, R.id.et_money, "50");
        GroupTests.tap(withdraw, R.id.btn_withdraw_cash);
        assertEquals(withdraw.getString(R.string.toast_money_over), ShadowToast.getTextOfLatestToast());
        assertTrue(!withdraw.isFinishing());
    }

    @Test
    public void aCouponThenARechargeShowInTheBillsAsWhatTheyAre() {
        // Alice first redeems a coupon, then starts a recharge that stays unpaid; both should then
        // appear as bills.
        GroupTests.login(GroupTests.ALICE);
        WalletActivity wallet = GroupTests.start(WalletActivity.class, WalletActivity.createIntent(RuntimeEnvironment.getApplication()));
        GroupTests.tap(wallet, R.id.btn_use_coupon);
        CouponActivity coupon = GroupTests.next(wallet, CouponActivity.class);
        GroupTests.type(coupon, R.id.et_coupon, "WELCOME5");
        GroupTests.view(coupon, R.id.btn_exchange).performClick();
        waitFor(() -> coupon.getString(R.string.toast_coupon_suc).equals(ShadowToast.getTextOfLatestToast()));
        GroupTests.tap(wallet, R.id.btn_recharge);
        RechargeActivity recharge = GroupTests.next(wallet, RechargeActivity.class);
        waitFor(() -> ((EditText) GroupTests.view(recharge, R.id.et_money)).getText().length() > 0);
        GroupTests.tap(recharge, R.id.btn_alipay);
        String fail = recharge.getString(R.string.alipay_fail), cancel = recharge.getString(R.string.alipay_cancel);
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()) || cancel.equals(ShadowToast.getTextOfLatestToast()));

        // A fresh wallet screen loads the bills after both operations.
        WalletActivity bills = GroupTests.start(WalletActivity.class, WalletActivity.createIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = (RecyclerView) GroupTests.view(bills, R.id.recycler_bill);
        waitFor(() -> list.getChildCount() > 3); // header, the recharge, the coupon, footer
        // Child 1 is the newer recharge and child 2 the coupon, after the header.
        TextView rechargeState = (TextView) list.getChildAt(1).findViewById(R.id.tv_state), couponState = (TextView) list.getChildAt(2).findViewById(R.id.tv_state);
        // The recharge shows its unpaid state and the coupon its success state, each with its own
        // icon.
        assertEquals("待支付", rechargeState.getText().toString());
        assertEquals("成功", couponState.getText().toString());
        assertEquals(R.drawable.ic_wallet_recharge, icon(list.getChildAt(1)));
        assertEquals(R.drawable.ic_wallet_reward, icon(list.getChildAt(2)));
        ShadowToast.reset();
        list.getChildAt(2).performClick(); // a coupon is no order to pay
        list.getChildAt(1).performClick(); // the unpaid recharge is paid again
        // Only the recharge click pays again, so exactly one payment toast is shown after the
        // reset.
        waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()) || cancel.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static int icon(android.view.View bill) {
        // The icon is identified by the resource id its drawable was made from.
        return shadowOf(((ImageView) bill.findViewById(R.id.img_type)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPromotionNotYetJoinedIsOfferedWithItsAmount() {
        GroupTests.login(GroupTests.BOB);
        RechargeActivity recharge = GroupTests.start(RechargeActivity.class, RechargeActivity.createIntent(RuntimeEnvironment.getApplication()));
        ListView promotions = (ListView) GroupTests.view(recharge, R.id.lv_recharge_event);
        // Bob has exactly one promotion he has not yet joined.
        waitFor(() -> promotions.getCount() == 1);
        assertEquals("充30送5", ((RechargeAdvert) promotions.getItemAtPosition(0)).desc);
        EditText money = (EditText) GroupTests.view(recharge, R.id.et_money);
        assertEquals("30", money.getText().toString()); // the promotion's amount, not to be changed
        assertFalse(money.isEnabled());
        CheckedTextView offer = (CheckedTextView) promotions.getChildAt(0).findViewById(R.id.ctv_money);
        // The single promotion is already chosen and shows its check mark.
        assertTrue("the chosen offer shows its mark", offer.isChecked() && offer.getCheckMarkDrawable() != null);
        GroupTests.tap(offer);
    }
}
