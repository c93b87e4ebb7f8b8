/*
 * Screen for withdrawing the wallet balance to an Alipay account. It gets the bound account and
 * the withdrawable amount through createIntent, then shows either a bind prompt or the masked
 * account with an amount field. Bind and change-bind go to other activities, and the account they
 * return replaces the current one. A valid amount is sent through WithDrawCashTask; on success
 * OnLoadFinished sets WalletActivity.isNeedRefresh and closes the screen.
 */
package com.prilavex.peiyin.me.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_withdraw_cash)
public class WithDrawCashActivity extends BaseActivity implements View.OnClickListener,
        ActionBarViewHelper.OnActionBarButtonClick, OnLoadFinishListener {

    public static final String KEY_WITHDRAW  = "withdraw";

    /**
     * onActivityResult handles both request codes the same way.
     */
    public static final int REQ_CODE_BIND = 1;
    public static final int REQ_CODE_CHANGE_BIND = 2;

    /*
     * 提现金额
     */
    @InjectView(R.id.et_money)
    private EditText        etMoney;

    @InjectView(R.id.tv_alipay_account)
    private TextView        tvAlipyAccount;

    @InjectView(R.id.btn_withdraw_cash)
    private Button          btnWithdrawCash;

    @InjectView(R.id.btn_bind_now)
    private Button          btnBindNow;

    @InjectView(R.id.btn_change_bind)
    private Button          btnChangeBind;

    @InjectView(R.id.layout_withdraw_cash)
    private ViewGroup       layoutWithdrawCash;

    @InjectView(R.id.layout_bind)
    private ViewGroup       layoutBind;

    /**
     * Display copy of the account, masked by initAccount; realAlipayAccount keeps the unmasked
     * value for the change-bind screen.
     */
    private String          alipayAccount;

    private String          realAlipayAccount;

    /**
     * Limit for one request; 0 when the extra is missing, which makes every positive amount too
     * large.
     */
    private float           withdraw;

    /**
     * Passes no account, so initAccount shows the bind prompt.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, WithDrawCashActivity.class);
        return intent;
    }

    public static Intent createIntent(Context context, String alipayAccount, float withdraw) {
        Intent intent = new Intent(context, WithDrawCashActivity.class);
        intent.putExtra("old_alipay_account", alipayAccount);
        intent.putExtra(KEY_WITHDRAW, withdraw);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        initView();
    }

    private void initParams() {
        Intent intent = getIntent();
        alipayAccount = intent.getStringExtra("old_alipay_account");
        withdraw = intent.getFloatExtra(KEY_WITHDRAW, 0);
        realAlipayAccount = alipayAccount;
    }

    private void initView() {
        initActionBar();
        initAccount();
        btnBindNow.setOnClickListener(this);
        btnChangeBind.setOnClickListener(this);
        btnWithdrawCash.setOnClickListener(this);
    }

    private void initAccount() {
        if (TextUtils.isEmpty(alipayAccount)) {
            layoutWithdrawCash.setVisibility(View.GONE);
            layoutBind.setVisibility(View.VISIBLE);
        } else {
            layoutWithdrawCash.setVisibility(View.VISIBLE);
            layoutBind.setVisibility(View.GONE);
            findViewById(R.id.line1).setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
            // Masks characters 3 to 6, which needs an account of at least 7 characters:
            // "abc1234xyz" becomes "abc****xyz". replace swaps every occurrence of those four
            // characters, not only the one at index 3.
            String sub = alipayAccount.substring(3, 7);
            alipayAccount = alipayAccount.replace(sub, "****");
            tvAlipyAccount.setText(alipayAccount);
            etMoney.setHint(getString(R.string.hint_withdraw,String.valueOf(withdraw)));
        }
    }

    private void initActionBar() {
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this
                , getString(R.string.text_withdraw_cash), R.drawable.ic_back_select, 0, null, null);
        actionBarViewHelper.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_withdraw_cash:
            // 提现
            withdrawCash();
            break;
        case R.id.btn_bind_now:
            //立即绑定
            bindNow();
            break;
        case R.id.btn_change_bind:
            //变更绑定
            changeBind();
            break;
        default:
            break;
        }
    }

    private void withdrawCash() {
        // 提现
        float money = -1;
        try {
            money = Float.parseFloat(etMoney.getText().toString().trim());
        } catch (NumberFormatException e) {

        }
        // Checks run in order: unparsable, zero, above withdraw. With withdraw 30, "45" is
        // refused, "12.5" is sent as "12.5" and "12" as "12.0".
        if (money == -1) {
            ToastUtils.show(this, R.string.toast_money_format_error);
        } else if (money == 0) {
            ToastUtils.show(this, R.string.toast_money_not_be_zero);
        } else if (money > withdraw) {
            ToastUtils.show(this, R.string.toast_money_over);
        } else {
            new WithDrawCashTask(this,String.valueOf(money),this).execute();
        }
    }

    private void changeBind() {
        startActivityForResult(ChangeAlipayBindActivity.createIntent(this, realAlipayAccount), REQ_CODE_CHANGE_BIND);
    }

    private void bindNow() {
        startActivityForResult(BindAlipayActivity.createIntent(this), REQ_CODE_BIND);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK re-runs initAccount; a bind or change-bind result first replaces both
        // account fields, so initAccount masks the new value.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_BIND || requestCode == REQ_CODE_CHANGE_BIND) {
                alipayAccount = data.getStringExtra("alipay_account");
                realAlipayAccount = alipayAccount;
            }
            initAccount();
        }
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        if ("WithDrawCashTask".equals(taskName)) {
            // Only a Result that passes CheckResult closes the screen; otherwise the form stays
            // open.
            if (Result.CheckResult((Result)result,this)){
                WalletActivity.isNeedRefresh=true;
                ToastUtils.show(this,R.string.toast_apply_withcash_success);
                finish();
            }
        }
    }
}
