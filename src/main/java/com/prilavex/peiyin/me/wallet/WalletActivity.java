/*
 * Wallet screen: a header with the balance, the withdrawable money and buttons for recharge,
 * withdraw, coupons and price change, above a paged list of bills. WalletPresenter owns the bill
 * list and paging state. The activity asks it for data on create, on pull-to-refresh, on resume
 * while isNeedRefresh is set, and when the list is scrolled to its end. The presenter answers
 * through the IWalletView methods, which stop the refresh spinner and update the adapter, the
 * footer or the header texts. Tapping some bills resumes a payment or shows why a withdrawal
 * failed.
 */
package com.prilavex.peiyin.me.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.baseclass.BaseRecyclerAdapter;
import com.prilavex.peiyin.baseclass.RecyclerViewHolder;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.BillAll;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.util.TimeUtil;
import com.prilavex.peiyin.util.loadImageView.IImageLoader;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_wallet)
public class WalletActivity extends BaseActivity implements IWalletView, ActionBarViewHelper.OnActionBarButtonClick, View.OnClickListener {
    private WalletPresenter walletPresenter;
    private TextView tvMoney;
    private TextView tvWithdraw;
    private BillAdapter billAdapter;
    private View headerView;
    private View footerView;
    private TextView tvFooter;
    private ProgressBar pbFooter;
    private User user;

    /**
     * Static, so it lives beyond any one instance. onResume reloads from page 0 only while it is
     * true and then clears it, so each setting causes one reload.
     */
    public static boolean isNeedRefresh = false;

    @InjectView(R.id.layout_refresh)
    private SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.recycler_bill)
    private RecyclerView recyclerBill;

    public static Intent createIntent(Context context) {
        return new Intent(context, WalletActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // user must be read before initView, because the header checks user.identity to decide
        // whether to hide withdrawal.
        user = IShowDubbingApplication.getInstance().getUser_2();
        walletPresenter = new WalletPresenter(this, this);
        addPresenter(walletPresenter);
        initActionBar();
        initView();
        walletPresenter.getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            swipeRefreshLayout.setRefreshing(true); //设置刷新状态
            // Page 0 is set before getData so that the reload starts from the first page.
            walletPresenter.setPage(0);
            walletPresenter.getData();
            isNeedRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // The header is inflated against the list, which needs its layout manager first.
        final LinearLayoutManager linearManager = new LinearLayoutManager(this);
        recyclerBill.setLayoutManager(linearManager);
        initHeaderView();
        initFooterView();

        swipeRefreshLayout.setColorSchemeResources(R.color.c1);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as in onResume; updateBillList or showError later stops the spinner.
                walletPresenter.setPage(0);
                walletPresenter.getData();
            }
        });

        // The adapter is given the list returned by getBillList; rows change on screen only after
        // updateBillList or notifyItemRemoved notifies it.
        billAdapter = new BillAdapter(this, walletPresenter.getBillList());
        billAdapter.setHeaderView(headerView);
        billAdapter.setFooterView(footerView);
        recyclerBill.setAdapter(billAdapter);
        recyclerBill.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when no load is running, the presenter reports more
                // pages, the last adapter position is visible and scrolling has stopped. For
                // example, with 12 adapter items and last visible position 11, 12 == 11 + 1, so
                // loadMore runs once the list settles.
                if (!walletPresenter.getIsLoading() && walletPresenter.getHasMore() &&
                        (billAdapter.getItemCount() == (linearManager.findLastVisibleItemPosition() + 1)) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    walletPresenter.loadMore();
                }
            }
        });

        billAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<BillAll>() {
            @Override
            public void onItemClick(View view, BillAll bill) {
                // Any other pairing of trade type and status does nothing on tap.
                if (bill.trade_type == 2 && bill.status == 1) { //未支付的充值订单可以继续支付
                    walletPresenter.recharge(bill, 0);
                } else if (bill.trade_type == 3 && bill.status == 3) { //提现失败
                    toWithDrawFail(bill.remark);
                }


            }
        });


    }

    private void initFooterView() {
        // Inflated without a parent, unlike the header. It starts visible, showing the end-of-list
        // text and no spinner, until updateBillList reports more pages.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer, null, false);
        pbFooter = (ProgressBar) footerView.findViewById(R.id.progress_bar);
        tvFooter = (TextView) footerView.findViewById(R.id.tv_content);

        footerView.setVisibility(View.VISIBLE);
        pbFooter.setVisibility(View.GONE);
        tvFooter.setText(R.string.text_footer_end);
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.view_wallet_header, recyclerBill, false);

        Button btnRecharge = (Button) headerView.findViewById(R.id.btn_recharge);
        Button btnWithDraw = (Button) headerView.findViewById(R.id.btn_withdraw);
        Button btnCoupon = (Button) headerView.findViewById(R.id.btn_use_coupon);
        View layoutWithDraw = headerView.findViewById(R.id.layout_withdraw_cash);

        // identity 0 hides the withdraw section; any other value keeps it shown.
        if (user.identity == 0) { //隐藏提现入口
            layoutWithDraw.setVisibility(View.GONE);
        }

         // Kept as fields because setBalance and setWithDrawMoney write to them later; they are
         // null until the header has been built.
         tvMoney = (TextView) headerView.findViewById(R.id.tv_money);
         tvWithdraw = (TextView) headerView.findViewById(R.id.tv_withdraw);


        btnRecharge.setOnClickListener(this);
        btnWithDraw.setOnClickListener(this);
        btnCoupon.setOnClickListener(this);
        headerView.findViewById(R.id.btn_change_price).setOnClickListener(this);


    }

    private void initActionBar() {
        // The action bar reports its clicks to this activity; onLeftButtonClick finishes it and
        // onRightButtonClick does nothing.
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(),
                this, getString(R.string.text_my_wallet), R.drawable.ic_back_select, 0, null, null);
        actionBarViewHelper.show();
    }




    @Override
    public void setBalance(String balance) {
        tvMoney.setText(balance);
    }

    @Override
    public void setWithDrawMoney(String money) {
        tvWithdraw.setText(money);
    }

    @Override
    public void updateBillList() {
        // Every list update ends a running refresh.
        swipeRefreshLayout.setRefreshing(false);
        billAdapter.notifyDataSetChanged();
        // With more pages, the footer shows a spinner and the loading text. Otherwise the spinner
        // is hidden and the end text shows, and the footer's visibility is left as it was.
        if (walletPresenter.getHasMore()) {
            footerView.setVisibility(View.VISIBLE);
            pbFooter.setVisibility(View.VISIBLE);
            tvFooter.setText(R.string.text_loading);
        } else {
            pbFooter.setVisibility(View.GONE);
            tvFooter.setText(R.string.text_footer_end);
        }
    }

    @Override
    public void notifyItemRemoved(int position) {
        swipeRefreshLayout.setRefreshing(false);
        // Only the removed row is animated; the footer is not touched here.
        billAdapter.notifyItemRemoved(position);
    }

    @Override
    public void showError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void toWithDrawFail(String failMsg) {
        // The bill's remark is passed on as the failure message for CashFailActivity.
        startActivity(CashFailActivity.createIntent(this, failMsg));
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recharge:
                // Without a bound mobile number, the bind dialog is shown and the method returns
                // early, so the recharge event is logged only when the recharge screen opens.
                if (new LoginCtrl().isBindMobile()) {
                    startActivity(RechargeActivity.createIntent(this));
                } else if (!new LoginCtrl().isBindMobile()) {
                    IShowDubbingApplication.getInstance().showBindMobileDialog(getString(R.string.text_dlg_bind_mobile_charge),
                            getString(R.string.btn_text_bind_now), getString(R.string.btn_text_dlg_cancel_bind));
                    return;
                }

                YouMengEvent.youMengEvent("me_my_purse_charge");
                break;

            case R.id.btn_withdraw:
                // The withdraw event is logged whether or not canWithdraw lets the withdraw screen
                // open.
                if (walletPresenter.canWithdraw()) {
                    startActivity(WithDrawCashActivity.createIntent(this, walletPresenter.getAlipayAccount(), walletPresenter.getWithdraw()));
                }

                YouMengEvent.youMengEvent("me_my_purse_withdraw");

                break;

            case R.id.btn_use_coupon:
               startActivity(CouponActivity.createIntent(this));
                break;

            case R.id.btn_change_price: //老师调整每分钟价格，当前价格由该页面从服务器取
                startActivity(ChangePriceActivity.createIntent(this, 0));
                break;
        }
    }

    private class BillAdapter extends BaseRecyclerAdapter<BillAll> {
        /**
         * One image loader per adapter, used only for avatar rows.
         */
        private IImageLoader imageLoader = ImageLoadHelper.getImageLoader();

        public BillAdapter(Context context, List<BillAll> datas) {
            super(context, datas, R.layout.adapter_bill);
        }

        @Override
        protected void bindViewHolder(int position, RecyclerViewHolder holder) {
            ImageView imgType = (ImageView) holder.getView(R.id.img_type);
            ImageView imgHead = (ImageView) holder.getView(R.id.img_head);
            TextView tvState = (TextView) holder.getView(R.id.tv_state);
            TextView tvBillType = (TextView) holder.getView(R.id.tv_bill_type);
            TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
            TextView tvTitleTime = (TextView) holder.getView(R.id.tv_title_time);
            TextView tvCreateTime = (TextView) holder.getView(R.id.tv_create_time);
            View line = holder.getView(R.id.line);
            // Views are recycled, so both images are reset to the default (type icon shown, avatar
            // hidden) before the trade type picks one.
            imgType.setVisibility(View.VISIBLE);
            imgHead.setVisibility(View.GONE);

            BillAll bill = datas.get(position);
            if (bill != null) {
                //set type
                switch (bill.trade_type) {
                    case 1: //显示头像
                        imgType.setVisibility(View.GONE);
                        imgHead.setVisibility(View.VISIBLE);
                        imageLoader.loadCircleImage(WalletActivity.this, imgHead, bill.avatar_url);
                        break;
                    case 2: //充值
                        imgType.setImageResource(R.drawable.ic_wallet_recharge);
                        break;
                    case 3: //提现
                        imgType.setImageResource(R.drawable.ic_wallet_withdraw);
                        break;
                    // Types 4, 5, 6 and any unlisted type all share the reward icon.
                    case 4:
                        imgType.setImageResource(R.drawable.ic_wallet_reward);
                        break;
                    case 5:
                        imgType.setImageResource(R.drawable.ic_wallet_reward);
                        break;
                    case 6:
                        imgType.setImageResource(R.drawable.ic_wallet_reward);
                        break;
                    default:
                        imgType.setImageResource(R.drawable.ic_wallet_reward);
                }


                //set description
                tvBillType.setText(bill.description);

                //set status
                if (bill.status == 3 || bill.status == 1) {
                    // Status 1 or 3 gets colour c8 and every other status gets c4; the text itself
                    // comes from status_str.
                    tvState.setTextColor(getResources().getColor(R.color.c8));
                } else {
                    tvState.setTextColor(getResources().getColor(R.color.c4));
                }
                tvState.setText(bill.status_str);

                //set amount
                tvMoney.setText(bill.amount);

                //set time title
                tvTitleTime.setText(TimeUtil.getFomatBillMonth(bill.create_time));
                // A month title appears above the first bill and above each bill whose month
                // differs from the previous bill's. The divider line shows only at such a change
                // after the first row. For example, bills from March, March and April show the
                // title on rows 0 and 2 and the line only on row 2.
                if (position == 0) {
                    tvTitleTime.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else if (TimeUtil.getMonth(bill.create_time) == TimeUtil.getMonth(datas.get(position-1).create_time)) { //同一个月
                    tvTitleTime.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else { //不同月份
                    tvTitleTime.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }

                //set create time
                tvCreateTime.setText(TimeUtil.getFomatBillTime(bill.create_time));
            }
        }
    }
}
