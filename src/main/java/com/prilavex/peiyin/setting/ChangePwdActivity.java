/*
 * Lets a signed-in user change the password. Tapping the ok button reads three text fields and
 * checks them locally with checkInput and AppUtils.checkPassword. It then sends the old and new
 * password through ChangePwdTask, a ProgressTask whose getData calls the network interface's
 * changePwd. The last started task is kept in a field, so a new one starts only when TaskUtils
 * reports that task finished. A non-null response shows a success toast and closes the screen.
 */
package com.prilavex.peiyin.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.welvonor.publicutils.StringUtils;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.net.entity.ChanagePwd;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity2 implements ActionBarViewHelper.OnActionBarButtonClick{
    private ActionBarViewHelper actionBarViewHelper;
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etNewPwdAgain;
    /**
     * Last ChangePwdTask started from onClick. It is null until the first valid tap and is checked
     * before each new one is started.
     */
    private AsyncTask<?, ?, ?> task;
    @Override
    protected void setContentView() {
        setContentView(R.layout.change_pwd);
    }

    @Override
    protected void initView() {
        etOldPwd = (EditText)findViewById(R.id.old_password);
        etNewPwd = (EditText)findViewById(R.id.new_password);
        etNewPwdAgain = (EditText)findViewById(R.id.new_password_again);
    }

    @Override
    protected void setView() {
        actionBarViewHelper = new ActionBarViewHelper(context,
                getSupportActionBar(), this,getString(R.string.text_change_pwd),
                R.drawable.ic_back, 0, null, null);
        actionBarViewHelper.show();

        // Only the ok button gets this activity as its click listener, which is why onClick
        // handles a single id.
        int[] resIds = { R.id.ok };
        AppUtils.setViewsOnclickListener(resIds, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // checkInput runs first and shows its own toast on failure. Because of the &&,
                // AppUtils.checkPassword is consulted only once the local checks pass. The
                // analytics event is sent before the request is started.
                if(checkInput() && AppUtils.checkPassword(this, etNewPwd.getText().toString())) {
                    YouMengEvent.youMengEvent(
                            "me_setting_accountmanagement" , "click" ,"modifypassword_save");
                    if(TaskUtils.checkIfFinished(task)) {
                        task = new ChangePwdTask(context, etOldPwd.getText().toString(), etNewPwd.getText().toString())
                                .execute();
                    }
                }
                break;
        }
    }
    /**
     * check input data
     */
    private boolean checkInput() {
        // Checks run in a fixed order and stop at the first failure, each with its own toast: a
        // blank field, then a mismatch between the two new entries, then the two AppUtils
        // character-class checks sharing one message, then length. The mismatch test uses exact
        // String.equals, so a trailing space counts as a difference.
        if(StringUtils.isAllWhiteSpace(etOldPwd.getText().toString())
                ||StringUtils.isAllWhiteSpace(etNewPwd.getText().toString())
                ||StringUtils.isAllWhiteSpace(etNewPwdAgain.getText().toString())) {
            ToastUtils.show(this, R.string.toast_change_pwd_input_error);
            return false;
        }
        else if(!etNewPwd.getText().toString().equals(etNewPwdAgain.getText().toString())) {
            ToastUtils.show(this, R.string.toast_different_password);
            return false;
        }
        else if(AppUtils.checkIsAllDigit(etNewPwd.getText().toString())) {
            ToastUtils.show(this, R.string.toast_psw_input_error);
            return false;
        }
        else if(AppUtils.checkIsAllChar(etNewPwd.getText().toString())) {
            ToastUtils.show(this, R.string.toast_psw_input_error);
            return false;
        }
        else if(etNewPwd.getText().toString().length() < 6 ||etNewPwd.getText().toString().length() > 18) {
            ToastUtils.show(this, R.string.toast_psw_input_length_error);
            return false;
        }
        return true;
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }
    /**
     * 修改密码
     */
    private class ChangePwdTask extends ProgressTask<ChanagePwd> {
        private String oldPassword;
        private String newPassword;
        public ChangePwdTask(Context context, String oldPassword, String newPassword) {
            super(context);
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected ChanagePwd getData() throws Exception {
            return getNetInterface().changePwd(context, oldPassword, newPassword);
        }

        @Override
        protected void onLoadFinished(ChanagePwd user) {
            // A null result produces no toast here and leaves the screen open, so the user can try
            // again.
            if(user != null) {
                ToastUtils.show(ChangePwdActivity.this, R.string.toast_modify_succeed);
                ChangePwdActivity.this.finish();
            }
        }

    }

}
