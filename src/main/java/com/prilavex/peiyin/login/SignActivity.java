/*
 * Runs the screen that registers a new account by phone number, password and SMS code, or binds a
 * phone number to the current user when the "type" extra is 1. Tapping get-code runs GetCodeTask;
 * its success sets hasGetCode and getAgain, which a background thread turns into a once-a-second
 * countdown posted to the handler, which locks and relabels the get-code button. Tapping sign
 * checks the inputs and then runs SignTask; in binding mode CheckMobileTask runs first and starts
 * SignTask from its callback. onDestroy stops the countdown thread and clears the handler's queue.
 */
package com.prilavex.peiyin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.StringUtils;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.model.VerifyCode;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.services.JustalkService;
import com.prilavex.peiyin.services.message.MessageService;
import com.prilavex.peiyin.setting.DisclaimActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.ClearEditText;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;

public class SignActivity extends BaseActivity2 implements ActionBarViewHelper.OnActionBarButtonClick {
    /**
     * Mode read from the launching intent: 1 means binding, and any other value (default 0) means
     * registration.
     */
    private int type;
    private ClearEditText etPhoneNum;//手机

    private EditText etPassword;//密码
    private EditText etCode;//验证码
    private Button btnGetCode;//获取验证码
    private Button btnRegister;//注册按钮

    private AsyncTask<?, ?, ?> task;//注册任务
    private AsyncTask<?, ?, ?> getCodetask;//获取验证码任务

    private ActionBarViewHelper actionBarViewHelper;

    /**
     * Set only when GetCodeTask succeeds and never cleared, so after one successful fetch the sign
     * button stays allowed even if the phone number is edited.
     */
    private boolean hasGetCode;//是否已获取验证码

    /**
     * Only message code the handler reacts to; arg1 carries the seconds left.
     */
    private final int MSG_HAS_GET_CODE = 0x11;
    /**
     * True while the countdown runs, so afterTextChanged leaves the get-code button alone and the
     * countdown keeps control of it.
     */
    private boolean isWaiting = false;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HAS_GET_CODE) {
                // Countdown ticks carry 60 down to 1 and keep the button locked; the final tick
                // carries 0 and restores the normal label and enables it.
                if (msg.arg1 > 0) {
                    isWaiting = true;
                    btnGetCode.setText(getString(R.string.text_code_retry, msg.arg1));
                    btnGetCode.setEnabled(false);
                } else {
                    isWaiting = false;
                    btnGetCode.setText(getResources().getString(R.string.text_get_code));
                    btnGetCode.setEnabled(true);
                }
            }
        }
    };
    /**
     * Volatile because the UI thread writes these flags and the countdown thread reads them.
     */
    private volatile boolean stopThread;
    private volatile boolean getAgain;
    /**
     * Polls getAgain every 100 ms. When it is set, sends one countdown message per second to the
     * handler and then clears it. stopThread is also checked before each tick, so a countdown
     * already running ends once it is set.
     */
    private Thread thread = new Thread(new Runnable() {

        @Override
        public void run() {
            while (!stopThread) {
                if (getAgain) {
                    // Counts from 60 down to 0 with a one-second sleep before each send, so 61
                    // messages go out and the button unlocks about 61 seconds after a code is
                    // sent.
                    for (int i = 60; i > -1 && !stopThread; i--) {
                        try {
                            Thread.sleep(1000);
                            Message msg = handler.obtainMessage(MSG_HAS_GET_CODE);
                            msg.arg1 = i;
                            handler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            // An interrupt, as sent by onDestroy, only cuts the current sleep
                            // short; the loop then exits because stopThread is already set.
                            e.printStackTrace();
                        }
                    }
                    // Clearing the flag returns the thread to 100 ms polling until the next
                    // successful code request.
                    getAgain = false;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    @Override
    protected boolean initParams() {
        // The countdown thread starts with the screen and idles until getAgain is set.
        thread.start();
        type = getIntent().getIntExtra("type", 0);
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.sign);
    }

    @Override
    protected void initView() {
        actionBarViewHelper = new ActionBarViewHelper(context, this.getSupportActionBar(), this,
                getString(R.string.btn_text_sign), R.drawable.ic_back,
                0, null, null);
        actionBarViewHelper.show();

        etPhoneNum = (ClearEditText) findViewById(R.id.phone_num);
        etPassword = (EditText) findViewById(R.id.password);
        etCode = (EditText) findViewById(R.id.code);
        btnGetCode = (Button) findViewById(R.id.get_code);
        btnRegister = (Button) findViewById(R.id.sign);
        etPhoneNum.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
        // Both buttons start disabled; textWatcher enables them once the required fields have
        // text.
        btnGetCode.setEnabled(false);
        btnRegister.setEnabled(false);
    }

    @Override
    protected void setView() {
        // These three views route to onClick below; in binding mode the same sign button becomes a
        // confirm button.
        int[] ids = new int[]{R.id.get_code, R.id.sign, R.id.use_agreement};
        if (type == 1){
            ((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.text_binding_cell));
            ((TextView) findViewById(R.id.sign)).setText(R.string.text_app_ok);
            findViewById(R.id.ll_login).setVisibility(View.INVISIBLE);
        }
        AppUtils.setViewsOnclickListener(ids, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign:
                // A code must have been fetched successfully before any input checks run.
                if (!hasGetCode) {
                    ToastUtils.show(this, R.string.toast_please_getcode);
                } else {
                    boolean inputLegal = checkInput();
                    if (inputLegal) {
                        if (AppUtils.checkPassword(this, etPassword.getText().toString())) {
                            // The CheckMobileTask or SignTask is stored in task, so this guard
                            // blocks a second request while one is running.
                            if (TaskUtils.checkIfFinished(task)) {
                                if (type == 1){
                                    task = new CheckMobileTask(context, etPhoneNum.getText().toString(), etPassword.getText().toString(), etCode.getText().toString(), new OnLoadFinishListener() {
                                        @Override
                                        public void OnLoadFinished(String taskName, Object object) {
                                            if (Result.CheckResult((Result) object, context))
                                            task = new SignTask(context, etPhoneNum.getText().toString(),
                                                    etPassword.getText().toString(), "", etCode.getText().toString()).execute();
                                        }
                                    }).execute();
                                } else{
                                    task = new SignTask(context, etPhoneNum.getText().toString(),
                                            etPassword.getText().toString(), "", etCode.getText().toString()).execute();
                                }

                            }
                            // The event is recorded whenever the password check passes, whether or
                            // not a new task started.
                            YouMengEvent.youMengEvent("register");
                        }
                    }
                }

                break;
            case R.id.get_code:
                // The text watcher enables this button on untrimmed length, so a number of only
                // spaces gets here and is rejected with a toast.
                if (etPhoneNum.getText().toString().trim().length() == 0) {
                    ToastUtils.show(this, R.string.toast_cellphone_noempty);
                } else if(TaskUtils.checkIfFinished(getCodetask)) {
                    getCodetask = new GetCodeTask(context, etPhoneNum.getText().toString()).execute();
                }

                break;

            case R.id.use_agreement:
                startActivity(new Intent(context, DisclaimActivity.class));
                break;
        }
    }

    /**
     * Returns true only when all three fields have non-whitespace text and the password passes the
     * rules below; each failure shows its own toast and returns false.
     */
    private boolean checkInput() {
        boolean ret = false;
        if (!StringUtils.isAllWhiteSpace(etPhoneNum.getText().toString()) && !StringUtils.isAllWhiteSpace(etPassword.getText().toString()) && !StringUtils.isAllWhiteSpace(etCode.getText
                ().toString())) {
            // Passwords that are all digits or that AppUtils.checkIsAllChar flags are rejected
            // before the length check.
            if (AppUtils.checkIsAllDigit(etPassword.getText().toString())) {
                ToastUtils.show(this, R.string.toast_psw_input_error);
            } else if (AppUtils.checkIsAllChar(etPassword.getText().toString())) {
                ToastUtils.show(this, R.string.toast_psw_input_error);
            } else if (etPassword.getText().toString().length() < 6 || etPassword.getText().toString().length() > 18) {
                ToastUtils.show(this, R.string.toast_psw_input_length_error);
            } else {
                ret = true;
            }
        }else{
            ToastUtils.show(this, R.string.toast_sign_input_error);
        }

        return ret;
    }

    /**
     * 注册任务
     */
    private class SignTask extends ProgressTask<User> {
        private String mobile;
        private String password;
        private String nickname;

        public SignTask(Context context, String mobile, String password, String nickname, String code) {
            super(context);
            this.mobile = mobile;
            this.password = password;
            this.nickname = nickname;
            this.code = code;
        }

        private String code;

        @Override
        protected User getData() throws Exception {
            User user = null;
            switch (type){
                case 1:
                    user = netInterface.tieupMobile(context, mobile, password, nickname, code);
                    break;
                default:
                    user = getNetInterface()
                            .register(context, mobile, password, nickname, code);
                    break;
            }
            return user;
        }

        @Override
        protected void onLoadFinished(User data) {
            // A null user leaves the screen as it is, with no toast or navigation from this
            // method.
            if (data != null) {
                switch (type){
                    case 1:
                        // Binding stores the new user, starts both services, broadcasts the
                        // user-data and tie-up actions, reports RESULT_OK to the caller and
                        // closes.
                        updateUserInfo(data);
                        ToastUtils.show(SignActivity.this, R.string.toast_binding_succeed);
                        BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.USER_DATA");
                        BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.TIE_UP_SUCCESS");
                        setResult(Activity.RESULT_OK);
                        finish();

                        break;
                    default:
                        SimpleAlertDialog endDlg = new SimpleAlertDialog(
                                SignActivity.this, new OnButtonClick() {

                            @Override
                            public void onPosBtnClick() {
                                startActivity(new Intent(context, MainActivity.class));
                                finish();
                            }

                            @Override
                            public void onNegBtnClick() {
                            }

                        },
                                getString(R.string.text_dlg_register_succeed),
                                getString(R.string.btn_text_dlg_i_know),
                                getString(R.string.btn_text_dlg_app_cancel),
                                getString(R.string.title_dlg_register_suc));

                        // The dialog cannot be dismissed and shows only its positive button, so
                        // the only way out is to open MainActivity and finish this screen.
                        endDlg.setCancelable(false);
                        endDlg.setCanceledOnTouchOutside(false);
                        endDlg.hideCancelButton();
                        endDlg.show();
                        IShowDubbingApplication.getInstance()
                                .youmengEvent("event_id_mobile_user_register");
                        break;
                }
            }
        }

        /**
         * Makes the returned user the app's current user, saves it as JSON under "key_user" in the
         * "file_json_cache" preferences, then starts the message and call services for that user's
         * uid.
         */
        private void updateUserInfo(User user) {
            IShowDubbingApplication.getInstance().setUser(user);
            OtherUtils.switchObjectToJsonAndSaveToSharePrefs(this.context, "file_json_cache", "key_user", user);
            startMessageService(user.uid);
            startJustalkService();
        }
    }
	
    /*-----------------------------IShow StartServices----------------------------*/

    private void startMessageService(int uid) {
        // The numeric uid is passed to MessageService as a string.
        startService(MessageService.createIntent(this, String.valueOf(uid)));
    }

    private void startJustalkService() {
        Intent mIntent = new Intent(activity, JustalkService.class);
        mIntent.putExtra("startReason", 2);// 启动原因 2：注册启动
        startService(mIntent);
    }

    private class GetCodeTask extends ProgressTask<VerifyCode> {
        private String mobile;

        public GetCodeTask(Context context, String mobile) {
            super(context);
            this.mobile = mobile;
            // Shows a getting-code progress message while the request runs.
            setProgressDialog(R.string.text_dlg_getting_code);
        }

        @Override
        protected VerifyCode getData() throws Exception {
            // Arguments depend on the mode: type 1 sends (1, 2), type 0 sends (0, 1), and any
            // other type such as 2 sends (0, 2).
            return getNetInterface().getCode(mobile, type ==1 ? 1 : 0, type != 0 ? 2 : 1);
        }

        @Override
        protected void onLoadFinished(VerifyCode data) {
            // Only a non-null response unlocks signing and starts the 60-second countdown; on null
            // the countdown is not started.
            if (data != null) {
                hasGetCode = true;
                getAgain = true;
                //60秒内不可再次获取
                btnGetCode.setEnabled(false);
                ToastUtils.show(SignActivity.this, R.string.toast_code_send);
            }
        }
    }
	
	/*-----------------------------ActionLeftButtonClick----------------------------*/

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sign is enabled only when all three fields hold at least one character, spaces
            // included.
            btnRegister.setEnabled(etPhoneNum.getText().length() > 0 &&
                    etPassword.getText().length() > 0 && etCode.getText().length() > 0);
            // Skipped during the countdown so typing cannot re-enable the get-code button early.
            if (!isWaiting) {
                btnGetCode.setEnabled(etPhoneNum.getText().length() >0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The flag is set before the interrupt so the woken thread sees it and exits both loops.
        stopThread = true;
        thread.interrupt();
        // Drops countdown messages already queued so none update the button after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class CheckMobileTask extends ProgressTask<Result> {
        /**
         * Passed to the listener as the task name so callers can tell which task finished.
         */
        public static final String TASK_NAME = "CheckMobileTask";
        private String mobile;
        private String password;
        private String code;

        public CheckMobileTask(Context context, String mobile, String password, String code, OnLoadFinishListener onLoadFinishListener) {
            super(context);
            this.mobile = mobile;
            this.password = password;
            this.code = code;
            this.onLoadFinishListener = onLoadFinishListener;
        }

        private OnLoadFinishListener onLoadFinishListener;


        @Override
        protected Result getData() throws Exception {
            // Sends mobile, password and code to the server; the result goes unchanged to the
            // listener.
            return NetInterface.getInstance().checkMobile(mobile,password,code);
        }

        @Override
        protected void onLoadFinished(Result data) {
            // Without a listener the result is discarded and no SignTask follows.
            if (onLoadFinishListener != null) {
                onLoadFinishListener.OnLoadFinished(TASK_NAME, data);
            }
        }
    }

}
