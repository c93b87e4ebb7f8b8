/*
 * Tests the teacher price screen, reached from the wallet while logged in as Alice. One test
 * checks that picking a different price and confirming stores it on the server. The other checks
 * that going back to the current price disables confirm. openFromTheWallet walks from the wallet
 * button to ChangePriceActivity and waits until the grid holds at least two prices, since both
 * tests need one other than the current.
 */
package com.prilavex.peiyin.me;

import android.view.View;
import android.widget.GridView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.me.wallet.ChangePriceActivity;
import com.prilavex.peiyin.me.wallet.WalletActivity;
import com.prilavex.peiyin.net.NetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.group.GroupTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ChangePriceTest {

    @Test
    public void teacherPicksANewPriceFromTheWallet() {
        GroupTests.login(GroupTests.ALICE);
        float old = NetInterface.getInstance().getTeacherPrice().price;
        ChangePriceActivity change = openFromTheWallet();
        GridView grid = (GridView) GroupTests.view(change, R.id.grid_money);
        // Chooses a price that differs from the current one: if the current price is 10 and item 0
        // is 10, pick is 1; otherwise pick is 0.
        int pick = ((Float) grid.getAdapter().getItem(0)) == old ? 1 : 0;
        View row = grid.getAdapter().getView(pick, null, grid);
        // The row is made fresh from the adapter, because the grid's own children need not be laid
        // out under Robolectric.
        grid.performItemClick(row, pick, 0);
        GroupTests.view(change, R.id.btn_sure).performClick();
        waitFor(change::isFinishing);
        // The price read back from the server must equal the chosen item, within 0.001 for float
        // rounding.
        assertEquals((Float) grid.getAdapter().getItem(pick), NetInterface.getInstance().getTeacherPrice().price, 0.001f);
    }

    @Test
    public void pickingTheCurrentPriceAgainDisablesConfirm() {
        GroupTests.login(GroupTests.ALICE);
        float old = NetInterface.getInstance().getTeacherPrice().price;
        ChangePriceActivity change = openFromTheWallet();
        GridView grid = (GridView) GroupTests.view(change, R.id.grid_money);
        int current = 0;
        // Precondition: the current price is one of the grid's items; the loop stops at its index.
        while ((Float) grid.getAdapter().getItem(current) != old) {
            current++;
        }
        int other = current == 0 ? 1 : 0;
        // Picking another price first and then the current one again tests going back to the
        // stored price, not just never leaving it.
        grid.performItemClick(grid.getAdapter().getView(other, null, grid), other, 0);
        grid.performItemClick(grid.getAdapter().getView(current, null, grid), current, 0);
        assertFalse(GroupTests.view(change, R.id.btn_sure).isEnabled());
    }

    /** The price screen opened from the wallet, with its prices loaded. */
    private static ChangePriceActivity openFromTheWallet() {
        WalletActivity wallet = GroupTests.start(WalletActivity.class, WalletActivity.createIntent(RuntimeEnvironment.getApplication()));
        GroupTests.view(wallet, R.id.btn_change_price).performClick();
        ChangePriceActivity change = GroupTests.next(wallet, ChangePriceActivity.class);
        GridView grid = (GridView) GroupTests.view(change, R.id.grid_money);
        // More than one price is needed so that a price other than the current one always exists.
        waitFor(() -> grid.getAdapter().getCount() > 1);
        return change;
    }
}
