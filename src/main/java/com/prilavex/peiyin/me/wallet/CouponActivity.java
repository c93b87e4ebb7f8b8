/*
 * Lets the user type a coupon code and redeem it. Typing toggles the exchange button on whether
 * the field is empty, and a click runs a CouponTask that sends the code through NetInterface. The
 * task reports to an anonymous listener that checks the Result and shows a success toast; the
 * screen stays open afterwards.
 */
package com.prilavex.peiyin.me.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Description:兑换优惠券
 */
@ContentView(R.layout.activity_coupon)
public class CouponActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick,
        View.OnClickListener {

    @InjectView(R.id.et_coupon) private EditText etCoupon;
    @InjectView(R.id.btn_exchange) private Button btnExchange;

    public static Intent createIntent(Context context){
        return new Intent(context,CouponActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initView();
    }

    private void initView(){
        // Enables the button only while the field holds text; the other two callbacks are left
        // empty.
        etCoupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnExchange.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        btnExchange.setOnClickListener(this);
    }

    private void initActionBar(){
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this,
                getSupportActionBar(),this,getString(R.string.text_account_use_coupon),
                R.drawable.ic_back_select,0,null,null);
        actionBarViewHelper.show();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    // 兑换优惠券
    private class CouponTask extends ProgressTask<Result>{
        /**
         * Name passed to ProgressTask; the listener built in onClick does not check it.
         */
        public static final String TASK_NAME = "CouponTask";

        private String couponCode;

        protected CouponTask(Context context, OnLoadFinishListener onLoadFinishListener, String couponCode) {
            super(context, TASK_NAME,onLoadFinishListener);
            this.couponCode = couponCode;
        }

        @Override
        protected Result getData() throws Exception {
            // Sends the stored code; the returned Result is what the listener built in onClick
            // casts and checks.
            return NetInterface.getInstance().coupon(couponCode);
        }
    }

    /**
     * 兑换优惠券
     */
    @Override
    public void onClick(View v) {
        String code = etCoupon.getText().toString();
        // Repeats the empty check even though the button is disabled when empty, so a click with
        // no code does nothing.
        if (!TextUtils.isEmpty(code)){
            CouponTask couponTask = new CouponTask(this, new OnLoadFinishListener() {
                @Override
                public void OnLoadFinished(String taskName, Object result) {
                    // Result.CheckResult decides success; only then is the success toast shown,
                    // and the activity is not finished either way.
                    if (Result.CheckResult((Result) result,CouponActivity.this)){
                        ToastUtils.show(CouponActivity.this, R.string.toast_coupon_suc);
                    }
                }
            }, code);
            couponTask.execute();
        }
    }
}
