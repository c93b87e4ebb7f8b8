/*
 * Binds an Alipay account, or replaces one when an old account and code come in the intent. The
 * user first requests a verification code: a 60-tick countdown starts on the get-code text and
 * SendAlipayCodeTask sends the request. Submitting then runs BindAlipayTask with the new account,
 * its code and the old pair. On success the bound account goes back to the caller with RESULT_OK
 * and the screen closes. The countdown Runnable runs on a Handler whose pending callbacks
 * onDestroy clears.
 */
package com.prilavex.peiyin.me.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvonor.publicutils.StringUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.ClearEditText;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 绑定 修改支付宝账户
 */
@ContentView(R.layout.activity_bind_alipay)
public class BindAlipayActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick, View.OnClickListener {
    /**
     * Countdown length in one-second ticks.
     */
    private static final int COUNT = 60;

    public static final String KEY_OLD_ALIPAY_ACCOUNT = "old_alipay_account";
    public static final String KEY_OLD_CODE = "old_code";
    /**
     * Result extra that carries the newly bound account back to the caller.
     */
    public static final String KEY_ALIPAY_ACCOUNT = "alipay_account";
    @InjectView(R.id.et_account)
    private ClearEditText etAccount;
    @InjectView(R.id.et_code)
    private EditText etCode;
    @InjectView(R.id.tv_get_code)
    private TextView tvGetCode;
    @InjectView(R.id.btn_bind_now)
    private Button btnBind;
    private String oldAlipayAccount, oldCode;
    private boolean isBind;
    private String alipayAccount;

    /**
     * Intent for a first-time bind; with no old account in it, isBind becomes true.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, BindAlipayActivity.class);
    }

    /**
     * Intent for changing an existing binding; the old account and code travel on to the bind
     * request.
     */
    public static Intent createIntent(Context context, String account, String code) {
        Intent it = new Intent(context, BindAlipayActivity.class);
        it.putExtra(KEY_OLD_ALIPAY_ACCOUNT, account);
        it.putExtra(KEY_OLD_CODE, code);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the Runnable does not update views after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initParams() {
        Intent it = getIntent();
        oldAlipayAccount = it.getStringExtra(KEY_OLD_ALIPAY_ACCOUNT);
        oldCode = it.getStringExtra(KEY_OLD_CODE);
        // A null or empty old account means a new bind; this flag only decides the action bar
        // title.
        isBind = TextUtils.isEmpty(oldAlipayAccount);
    }

    private void initView() {
        initActionBar();
        tvGetCode.setOnClickListener(this);
        btnBind.setOnClickListener(this);
    }

    private void initActionBar() {
        // The title follows isBind, the left button is back, and there is no right button.
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, isBind ? getString(R.string.title_bind_alipay_account) : getString(R.string.btn_text_modify_alipay_bind), R.drawable.ic_back_select, 0, null, null);
        actionBarViewHelper.show();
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
            case R.id.tv_get_code://获取验证码
                getCode();
                break;
            case R.id.btn_bind_now://确认绑定账户
                bindAlipay();
                break;
        }
    }

    public void getCode() {
        // The countdown starts before the request is sent; if sending fails, onLoadFinished sets
        // count to 0 so the next tick re-enables the get-code text.
        if (checkAlipayAccountInput()) {
            startCount();
            new SendAlipayCodeTask(BindAlipayActivity.this, etAccount.getText().toString()).execute();
        }
    }

    private void bindAlipay() {
        if (checkInput()) {
            // Kept in a field because BindAlipayTask puts it in the result intent on success.
            alipayAccount = etAccount.getText().toString();
            new BindAlipayTask(BindAlipayActivity.this, alipayAccount, etCode.getText().toString(), oldAlipayAccount, oldCode).execute();
        }
    }

    private Handler handler = new Handler();
    private int count;

    private void startCount() {
        // Trace: the first tick shows 60 and count drops to 59. The tick that shows 1 leaves count
        // at 0 and posts once more. That last run re-enables the text and stops, so the text
        // counts 60 down to 1 over about a minute.
        count = COUNT;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (count <= 0) {
                    tvGetCode.setEnabled(true);
                    tvGetCode.setText(getString(R.string.text_get_code));
                } else {
                    tvGetCode.setEnabled(false);
                    tvGetCode.setText(getString(R.string.text_geting_coed, count));
                    // Reposts itself every second while count is still positive.
                    handler.postDelayed(this, 1000);
                }
                // Runs in both branches, so after re-enabling, count ends at -1 and no further
                // tick is posted.
                count--;
            }
        });
    }

    /**
     * 检查账号和验证码输入
     */
    private boolean checkInput() {
        boolean result = false;
        // The account is checked first, so when StringUtils.isAllWhiteSpace rejects both fields
        // only the account error is shown.
        if (StringUtils.isAllWhiteSpace(etAccount.getText().toString())) ToastUtils.show(this, R.string.toast_alipay_input_error);
        else if (StringUtils.isAllWhiteSpace(etCode.getText().toString())) ToastUtils.show(this, R.string.toast_code_null);
        else result = true;
        return result;
    }

    /**
     * 检查支付宝账号输入
     */
    private boolean checkAlipayAccountInput() {
        boolean result;
        if (StringUtils.isAllWhiteSpace(etAccount.getText().toString())) {
            ToastUtils.show(this, R.string.toast_alipay_input_error);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    private class SendAlipayCodeTask extends ProgressTask<Result> {
        private String account;

        protected SendAlipayCodeTask(Context context, String account) {
            super(context);
            this.account = account;
        }

        @Override
        protected Result getData() throws Exception {
            return NetInterface.getInstance().sendAlipayAccountCode(account);
        }

        @Override
        protected void onLoadFinished(Result result) {
            if (Result.CheckResult(result, context)) {
                ToastUtils.show(context, R.string.toast_code_success);
            } else {
                // Zeroing count makes the next countdown tick restore the get-code text and enable
                // it, so the user can retry at once.
                count = 0;
                ToastUtils.show(context, R.string.toast_fail);
            }

        }
    }

    private class BindAlipayTask extends ProgressTask<Result> {
        private String account;
        private String code, oldAccount, oldCode;

        protected BindAlipayTask(Context context, String account, String code, String oldAccount, String oldCode) {
            super(context);
            this.account = account;
            this.code = code;
            this.oldAccount = oldAccount;
            this.oldCode = oldCode;
        }

        @Override
        protected Result getData() throws Exception {
            // oldAccount and oldCode are null for a first-time bind, since getStringExtra returns
            // null for a missing extra.
            return NetInterface.getInstance().bindAlipayAccount(account, code, oldAccount, oldCode);
        }

        @Override
        protected void onLoadFinished(Result result) {
            if (Result.CheckResult(result, context)) {
                ToastUtils.show(context, R.string.toast_success);
                Intent it = new Intent();
                // Reads the activity field set in bindAlipay, which holds the account submitted
                // with this task.
                it.putExtra(KEY_ALIPAY_ACCOUNT, alipayAccount);
                // ChangeAlipayBindActivity forwards this same intent as its own result when it
                // started this screen.
                setResult(Activity.RESULT_OK, it);
                finish();
            } else
                ToastUtils.show(context, R.string.toast_bind_failed);
        }
    }
}
