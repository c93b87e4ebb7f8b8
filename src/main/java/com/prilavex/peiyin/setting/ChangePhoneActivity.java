/*
 * Changes the bound phone number using three inputs: the old number, the new number and a
 * verification code. The old number comes from the launch intent and is shown masked. Tapping
 * get-code starts a 60-second countdown driven by weakHandler messages and requests a code for the
 * new number. Tapping complete sends all three values through ChangePhoneTask. On success, the
 * masked new number is stored on the application's user and the screen closes. The fields time and
 * isWaiting are shared between the click handler, the text watcher, the handler and GetCodeTask.
 */
package com.prilavex.peiyin.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.model.VerifyCode;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.WeakHandler;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.ClearEditText;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_change_phone)
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener, ActionBarViewHelper.OnActionBarButtonClick{
    @InjectView(R.id.tv_old_phone)
    private TextView tvOldPhone;
    @InjectView(R.id.et_old_phone)
    private ClearEditText etOldPhone;
    @InjectView(R.id.et_new_phone)
    private ClearEditText etNewPhone;
    @InjectView(R.id.et_code)
    private EditText etCode;
    @InjectView(R.id.tv_get_code)
    private TextView tvGetCode;
    @InjectView(R.id.btn_complete)
    private Button btnComplete;

    private static final String KEY_OLD_PHONE = "old_phone";
    private String oldPhone;
    private Context context;
    /**
     * Stays true while the countdown runs, so the text watcher does not re-enable the get-code
     * button early.
     */
    private boolean isWaiting = false;
    public static Intent createIntent(Context context, String oldPhone){
        Intent intent =new Intent(context, ChangePhoneActivity.class);
        intent.putExtra(KEY_OLD_PHONE, oldPhone);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initParams();
        initActionBar();
        initView();
    }

    private void initParams(){
        oldPhone = getIntent().getStringExtra(KEY_OLD_PHONE);
    }

    private void initView(){
        // 隐藏号码中间四位
        oldPhone = oldPhone.substring(0,3) + "****" + oldPhone.substring(7);
        tvOldPhone.setText(getString(R.string.text_label_binded_phone, oldPhone));
        tvGetCode.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        etOldPhone.addTextChangedListener(textWatcher);
        etNewPhone.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
    }

    /**
     *Action:初始化ActionBar
     */
    private void initActionBar(){
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                getString(R.string.btn_text_change_phone), R.drawable.ic_back_select, 0, null,  null);
        actionBarViewHelper.show();
    }

    /**
     * One watcher is shared by all three fields, so any edit re-evaluates both buttons.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Complete is enabled only when all three fields are non-empty. Get-code follows the
            // new-phone field only while no countdown is running.
            btnComplete.setEnabled(etCode.getText().length() > 0 && etNewPhone.getText().length() > 0 &&
                    etOldPhone.getText().length() > 0);
            if(!isWaiting)
                tvGetCode.setEnabled(etNewPhone.getText().length() > 0);
        }
    };

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_get_code:
                // Resetting time and posting message 0 at once starts the countdown before the
                // code request returns.
                time = 60;
                weakHandler.sendEmptyMessage(0);
                new GetCodeTask(context).execute();
                break;
            case R.id.btn_complete:
                new ChangePhoneTask(context).execute();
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

    private class GetCodeTask extends ProgressTask<VerifyCode>{
        public GetCodeTask(Context context) {
            super(context);
            setProgressDialog(ChangePhoneActivity.this.getResources().getString(R.string.text_dlg_getting_code));
        }

        @Override
        protected VerifyCode getData() throws Exception {
            // The new number is read when the task runs, not when the button was tapped.
            return NetInterface.getInstance().getCode(etNewPhone.getText().toString(), 0, 4);
        }

        @Override
        protected void onLoadFinished(VerifyCode t) {
            if(t != null){
                //获取验证码成功
                ToastUtils.show(context, R.string.toast_check_code);
            }else{
                // Setting time to 0 makes the next countdown tick take the reset branch, so a
                // failed request re-enables the button within about two seconds.
                time = 0;
            }
        }
    }

    /**
     * Seconds left in the countdown, shared by the click handler, GetCodeTask and the handler.
     */
    int time = 60;
    WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 shows the current time, decrements it and posts itself again after one
            // second. With time 60, the text reads 60 down to 1. The next tick finds time at 0 and
            // posts message 1 one second later. Message 1 restores the button's text and enabled
            // state, sets time back to 60 and clears isWaiting, about 61 seconds after the tap.
            if(msg.what == 0){
                //60s
                isWaiting = true;
                if(time>0){
                    tvGetCode.setText(getString(R.string.text_code_retry, time));
                    tvGetCode.setEnabled(false);
                    time--;
                    weakHandler.sendEmptyMessageDelayed(0, 1000);
                }else{
                    weakHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }else if(msg.what == 1){
                tvGetCode.setEnabled(true);
                tvGetCode.setText(R.string.text_get_code);
                time = 60;
                isWaiting = false;
            }
            return true;
        }
    });

    private class ChangePhoneTask extends ProgressTask<Result> {
        protected ChangePhoneTask(Context context) {
            super(context);
        }
        @Override
        protected Result getData() throws Exception {
            return NetInterface.getInstance().changePhone(etOldPhone.getText().toString(), etNewPhone.getText().toString(),
                    etCode.getText().toString());
        }

        @Override
        protected void onLoadFinished(Result result) {
            // Only a passing CheckResult updates the stored number and closes the screen.
            // Otherwise the user stays here to retry.
            if(Result.CheckResult(result, context)){
                ToastUtils.show(context, R.string.toast_suc_change_phone);
                String phone = etNewPhone.getText().toString();
                // 隐藏号码中间四位
                phone = phone.substring(0,3) + "****" + phone.substring(7);
                IShowDubbingApplication.getInstance().getUser_2().mobile=phone;
                ChangePhoneActivity.this.finish();
            }
        }
    }
}
