/*
 * Drives the wallet screen: it loads the account summary and a paged bill list from NetInterface
 * in background ProgressTasks, deletes bills, starts recharge payments and gates withdrawal. Every
 * task reports back through OnLoadFinished, which tells results apart by task name and pushes them
 * into the IWalletView. The list it fills is the same List returned by getBillList, so the view
 * reads it directly. page, hasMore and isLoading form the paging state: getData fetches the
 * current page, loadMore advances it, and a page shorter than COUNT ends paging.
 */
package com.prilavex.peiyin.me.wallet;

import android.app.Activity;
import android.content.Context;

import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.thirdparty.alipay.AlipayTool;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BasePresenter;
import com.prilavex.peiyin.model.Bill;
import com.prilavex.peiyin.model.BillAll;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.wxapi.WxChatPay;

import java.util.ArrayList;
import java.util.List;

public class WalletPresenter extends BasePresenter implements OnLoadFinishListener, AlipayTool.PayResultListner {
    /**
     * Page size for bill requests; a returned page of exactly this many items is taken to mean
     * more may follow.
     */
    public static final int COUNT                 = 20;
    public static final int MAX_WITHDRAW          = 20;                                  // 申请提现的最低金币数
    private List<BillAll>   bills                 = new ArrayList<BillAll>();
    private IWalletView     walletView;
    private String          alipayAccount;                                               // 已绑定的支付宝账号
    private boolean         hasMore;
    private GetBillALL      getBillALL;
    private GetRechargeOrderTask getRechargeOrderTask;
    /**
     * Zero-based page index; the request offset is page * COUNT, so page 2 starts at item 40.
     */
    private int             page;
    private boolean         isLoading;
    private GetMyAccount    getMyAccount;
    private MyAccount       myAccount;
    /**
     * Progress dialogs are shown only until the first non-null task result arrives; later getData
     * calls refresh without a dialog.
     */
    private boolean         isFirstLoad           = true;
    private Activity        activity;
    private int             payType;              // 支付方式


    public WalletPresenter(Activity activity, IWalletView walletView) {
        this.activity = activity;
        this.walletView = walletView;
    }

    /**
     * Fetches the account and the current page in parallel. page is not reset here, so a full
     * refresh needs setPage(0) first for OnLoadFinished to clear the old bills instead of
     * appending.
     */
    public void getData() {
        hasMore = true;
        isLoading = true;
        getMyAccount = new GetMyAccount(activity, this);
        getMyAccount.setShowProgressDialog(isFirstLoad);
        getMyAccount.execute();
        getBillALL = new GetBillALL(activity, page, COUNT, this);
        getBillALL.setShowProgressDialog(isFirstLoad);
        getBillALL.execute();
    }

    /**
     * page is advanced before the task is built so the request asks for the next offset; isLoading
     * stays true until OnLoadFinished handles the bill result.
     */
    public void loadMore() {
        isLoading = true;
        page++;
        getBillALL = new GetBillALL(activity, page, COUNT, this);
        getBillALL.setShowProgressDialog(false);
        getBillALL.execute();
    }

    /**
     * The bill is removed locally only after the server result passes Result.CheckResult, and the
     * view is told the index it had so that row can be removed.
     */
    public void deleteBill(final Bill bill) {

        // 在这里做删除请求
        new DeleteBillTask(activity, bill.id, new OnLoadFinishListener() {
            @Override
            public void OnLoadFinished(String taskName, Object result) {
                if (Result.CheckResult((Result) result, activity)) {
                    // The index is looked up at callback time, since appends or other removals may
                    // have shifted the bill since the request was sent.
                    int position = bills.indexOf(bill);
                    bills.remove(position);
                    walletView.notifyItemRemoved(position);
                }
            }
        }).execute();

    }



    private class GetBillALL extends ProgressTask<List<BillAll>> {
        public static final String TASK_NAME = "GetBillTask";
        private int count;
        private int page;

        public GetBillALL(Activity mActivity, int page, int count, OnLoadFinishListener onLoadFinishListener) {
            super(mActivity, TASK_NAME, onLoadFinishListener);
            this.page = page;
            this.count = count;
        }

        public void setPage(int page) {
            this.page = page;
        }

        @Override
        protected List<BillAll> getData() throws Exception {
            // Page and count become an offset and a limit: page 1 with count 20 asks for items 20
            // to 39.
            return NetInterface.getInstance().getBillAllList(page * count, count);
        }
    }

    private class GetMyAccount extends ProgressTask<MyAccount> {
        public static final String TASK_NAME = "GetMyAccount";

        protected GetMyAccount(Context context, OnLoadFinishListener onLoadFinishListener) {
            super(context, TASK_NAME, onLoadFinishListener);
        }

        @Override
        protected MyAccount getData() throws Exception {
            return NetInterface.getInstance().getMyAccount();
        }
    }


    private class DeleteBillTask extends ProgressTask<Result> {
        public static final String TASK_NAME = "DeleteBillTask";
        private int                     billId;

        public DeleteBillTask(Context context, int billId, OnLoadFinishListener onLoadFinishListener) {
            super(context, TASK_NAME, onLoadFinishListener);
            this.billId = billId;
        }

        @Override
        protected Result getData() throws Exception {
            return NetInterface.getInstance().deleteBill(billId);
        }
    }





    /**
     * Only the bill's out_order_id is sent; the payment channel is picked later from the type
     * field of the returned order in OnLoadFinished.
     */
    public void recharge(BillAll bill, int payType) {
        getRechargeOrderTask = new GetRechargeOrderTask(activity, bill.out_order_id, this);
        getRechargeOrderTask.execute();

    }



    /**
     * Passing needs at least MAX_WITHDRAW: "25.5" gives 25.5 >= 20 and returns true, while "19.99"
     * shows a toast and returns false.
     */
    public boolean canWithdraw() {
        // The withdrawable amount arrives as a string and is parsed on every call. Until a
        // finished GetMyAccount sets myAccount, withdrawal is refused.
        if (myAccount != null && Float.parseFloat(myAccount.withdraws) >= MAX_WITHDRAW) {
            return true;
        } else {
            ToastUtils.show(activity, R.string.toast_withdraw_cannot);
            return false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each task still referenced, whichever of them has been created.
        if (getMyAccount != null) {
            getMyAccount.cancel(true);
        }
        if (getBillALL != null) {
            getBillALL.cancel(true);
        }
        if (getRechargeOrderTask != null) {
            getRechargeOrderTask.cancel(true);
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public boolean getIsLoading() {
        return isLoading;
    }

    public List<BillAll> getBillList() {
        return bills;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    /**
     * myAccount is dereferenced without a check, so this needs a finished GetMyAccount;
     * canWithdraw returning true guarantees one.
     */
    public float getWithdraw() {
        return Float.parseFloat(myAccount.withdraws);
    }



    @Override
    public void OnLoadFinished(String taskName, Object result) {
        if (result != null) {
            isFirstLoad = false;
            if (GetBillALL.TASK_NAME.equals(taskName)) {
                // Page 0 replaces the list, later pages append to it.
                if (page == 0) {
                    bills.clear();
                }
                List<BillAll> billList = (List<BillAll>) OtherUtils.cast(result);
                if (billList == null || billList.isEmpty()) {
                    hasMore = false;
                } else {
                    bills.addAll(billList);
                    // A full page of 20 keeps paging on; a page of 7 items marks the end.
                    hasMore = billList.size() == COUNT;
                }
                walletView.updateBillList();
                isLoading = false;
            } else if (GetMyAccount.TASK_NAME.equals(taskName)) {
                myAccount = (MyAccount) result;
                walletView.setBalance(myAccount.available);
                walletView.setWithDrawMoney(myAccount.withdraws);
                alipayAccount = myAccount.with_account;
            } else if ("GetRechargeOrderTask".equals(taskName)) {
                RechargeOrder rechargeOrder = (RechargeOrder) result;
                // Order types other than 1 and 3 start no payment.
                switch (rechargeOrder.type) {
                case 1:
                    // 支付宝支付
                    AlipayTool.getInstance().pay(
                            RechargeOrder.getRechargeInfo(rechargeOrder), activity,
                            this);
                    break;
                case 3:
                    // 微信支付
                    new WxChatPay().sendPayReq(rechargeOrder);
                    break;
                default:
                    break;

                }
            }
        } else {
            // A failed bill fetch stops further paging and clears isLoading so getIsLoading no
            // longer reports a pending load; every failed task, of any kind, also triggers
            // showError.
            if (GetBillALL.TASK_NAME.equals(taskName)) {
                hasMore = false;
                isLoading = false;
                walletView.updateBillList();
            }
            walletView.showError();
        }
    }

    @Override
    public void onResult(int result, String msg) {
        ToastUtils.show(activity, msg);
    }

}
