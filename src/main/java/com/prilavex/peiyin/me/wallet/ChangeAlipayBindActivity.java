/*
 * First step of changing the bound Alipay account: the current account comes in the intent, and
 * the user requests a code for it and submits that code for checking. A passed check opens
 * BindAlipayActivity with the old account and code. When that screen returns RESULT_OK with data,
 * this screen passes the same data back and closes. The resend countdown runs through MyHandler,
 * which holds the activity weakly and drives the time field, using message 0 for ticks and 1 for
 * the reset.
 */
package com.prilavex.peiyin.me.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.lang.ref.WeakReference;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 修改支付宝账户
 */
@ContentView(R.layout.activity_change_alipay_bind)
public class ChangeAlipayBindActivity extends BaseActivity implements View.OnClickListener, ActionBarViewHelper.OnActionBarButtonClick {
    private static final String EXTRA_ALIPAY_ACCOUNT = "alipay_account";
    private static final int REQUEST_CODE_BIND_ALIPAY = 12;
    /**
     * The same object as this; it is set in initParams so the inner tasks can refer to it.
     */
    private ChangeAlipayBindActivity mActivity;
    private String alipayAccount;
    @InjectView(R.id.et_code)
    private EditText etCode;
    @InjectView(R.id.tv_get_code)
    private TextView tvGetCode;
    @InjectView(R.id.btn_next)
    private Button btnNext;
    /**
     * Created when the activity is constructed; it reads and writes time and tvGetCode through the
     * activity it holds.
     */
    private final MyHandler handler =new MyHandler(this);
    /**
     * Seconds left on the countdown; set back to 60 when a code is sent and when the countdown
     * ends.
     */
    private int time=60;

    public static Intent createIntent(Context context, String aliPayAccount) {
        Intent it = new Intent(context, ChangeAlipayBindActivity.class);
        it.putExtra(EXTRA_ALIPAY_ACCOUNT, aliPayAccount);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        initView();
        setView();
    }

    private void initParams() {
        mActivity = this;
        // The current account, used both for the code request and for the old-account check.
        alipayAccount = getIntent().getStringExtra(EXTRA_ALIPAY_ACCOUNT);
    }

    private void initView() {
        initActionBar();
    }


    private void initActionBar() {
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(),
                this, getString(R.string.btn_text_modify_alipay_bind), R.drawable.ic_back_select,
                0,
                null, null);
        actionBarViewHelper.show();
    }

    private void setView() {
        tvGetCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                /**
                 * 取验证码
                 */
                new SendAlipayCodeTask(this).execute();
                break;
            case R.id.btn_next:
                /**检测验证码*/
                if (!TextUtils.isEmpty(etCode.getText().toString().trim()))
                    new CheckOldAccount(this).execute();
                else
                    ToastUtils.show(mActivity, R.string.toast_code_null);
                break;
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    private class SendAlipayCodeTask extends ProgressTask<Result> {
        /**
         * 构造函数
         *
         * @param context Certain Activity
         */
        protected SendAlipayCodeTask(Context context) {
            super(context);
        }

        @Override
        protected Result getData() throws Exception {
            return NetInterface.getInstance().sendAlipayAccountCode(alipayAccount);
        }

        @Override
        protected void onLoadFinished(Result result) {
            // Only a result that CheckResult accepts counts as sent; any other leaves the button
            // unchanged.
            if (Result.CheckResult(result, context)) {
                ToastUtils.show(context, R.string.toast_code_success);
                // Drops pending tick messages before resetting time, so a new send does not add a
                // second chain of ticks.
                handler.removeMessages(0);
                time=60;
                handler.sendEmptyMessage(0);
            }
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<ChangeAlipayBindActivity> mActivity;

        public MyHandler(ChangeAlipayBindActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChangeAlipayBindActivity activity = mActivity.get();
            // If the activity has already been collected, the message is ignored.
            if (activity != null) {
                if (msg.what == 0) {
                    // Trace: the tick at time 60 shows 60 and leaves 59. After the tick showing 1,
                    // time is 0, so the next tick schedules message 1 a second later, and that
                    // message re-enables the text. The button returns about 61 seconds after the
                    // send.
                    if (activity.time > 0) {
                        activity.tvGetCode.setText(activity.time + activity.getString(R.string.text_second_retry));
                        activity.tvGetCode.setEnabled(false);
                        activity.time--;
                        sendEmptyMessageDelayed(0, 1000);
                    } else
                        sendEmptyMessageDelayed(1, 1000);

                } else if (msg.what == 1) {
                    activity.tvGetCode.setEnabled(true);
                    activity.tvGetCode.setText(R.string.text_get_code);
                    activity.time = 60;
                }
            }
        }
    }

    private class CheckOldAccount extends ProgressTask<Result> {
        /**
         * 构造函数
         *
         * @param context Certain Activity
         */
        protected CheckOldAccount(Context context) {
            super(context);
        }

        @Override
        protected Result getData() throws Exception {
            // Sends the code text as typed, without trimming.
            return NetInterface.getInstance().checkOldAccount(alipayAccount, etCode.getText().toString());
        }

        @Override
        protected void onLoadFinished(Result result) {
            // Only a passed check moves on to the bind screen.
            if (Result.CheckResult(result, ChangeAlipayBindActivity.this)) {
                // The trimmed code becomes the old code that BindAlipayActivity sends along with
                // the new binding.
                startActivityForResult(BindAlipayActivity.createIntent(mActivity, alipayAccount, etCode.getText().toString().trim()), REQUEST_CODE_BIND_ALIPAY);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions are needed: a cancelled bind, a different request or a result
        // without data leaves this screen open.
        if (resultCode == Activity.RESULT_OK &&requestCode == REQUEST_CODE_BIND_ALIPAY && data != null) {
            // Forwards BindAlipayActivity's intent, whose alipay_account extra holds the new
            // account, to this screen's caller.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
