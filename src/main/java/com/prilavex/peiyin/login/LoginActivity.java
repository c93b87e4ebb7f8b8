/*
 * Signs a user in by phone number and password, as an anonymous visitor, or through QQ, Weibo or
 * WeChat authorization. On success it starts the message and call services, then either hands
 * control to a registered success listener or opens MainActivity, and closes itself. The
 * third-party flows collect openId, nickname, avatar, sex and auth_url into fields, and
 * ThirdLoginTask then sends them to the server. The thirdLoginComplete flag blocks a new
 * third-party attempt until the previous one reports back. The shared task field keeps a password
 * or visitor login from starting while an earlier one is still running. WeChat results arrive as
 * broadcasts; the receiver is registered in initParams and unregistered in onDestroy.
 */
package com.prilavex.peiyin.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.NetworkUtils;
import com.welvonor.publicutils.StringUtils;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.security.Md5EncodeUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.WaitDialog;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.model.WeChatUserInfo;
import com.prilavex.peiyin.model.WeiboUserInfo;
import com.prilavex.peiyin.services.JustalkService;
import com.prilavex.peiyin.services.message.MessageService;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.WeChatThirdAuthHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.ClearEditText;
import com.prilavex.peiyin.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能备注：登陆界面
 *
 * 登录成功后，关闭该界面，并跳转到指定界面
 */
public class LoginActivity extends BaseActivity2 implements BroadCastReceiverUtil.OnReceiveBroadcast, ActionBarViewHelper.OnActionBarButtonClick {
    public static final String CLASS_ALL_NAME = "com.prilavex.peiyin.login.LoginActivity";
    private static final String TAG = "LoginActivity";
    /**
     * Static, so a caller can set it through setListener before this screen opens; a successful
     * login uses it once and then clears it, so a later login does not reuse it.
     */
    private static OnLoginSuccessListener listener;
    private Button btnLogin;
    private ClearEditText etMobile;
    private ClearEditText etPassword;
    /**
     * Holds the most recent password or visitor login task; TaskUtils.checkIfFinished on it stops
     * another login from starting while that one runs.
     */
    private AsyncTask<?, ?, ?> task;
    /**
     * The profile fields below are filled by whichever third-party callback succeeded and are read
     * by ThirdLoginTask.getData.
     */
    private String nickName;
    private String openId;
    private String sex;
    private String avatar;
    private ActionBarViewHelper actionBarViewHelper;
    private SsoHandler mSsoHandler;
    private boolean isFromMain;
    private Tencent mTencent;
    private BroadcastReceiver broadcastReceiver;
    private WeChatThirdAuthHelper weChatThirdAuthHelper;
    /**
     * User-info request URL for the chosen provider; it is sent to the server together with the
     * third-party login.
     */
    private String auth_url;
    public AuthInfo authInfo;
    protected WaitDialog progressDialog;
    /**
     * 第三方登录类型
     * 1=qq ,2=weibo ,3=weixin
     */
    private int thirdLogType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the swipe-back gesture for this screen.
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    protected boolean initParams() {
        // Creates the QQ SDK instance and the Weibo auth configuration (redirect URL, scope all),
        // which backs the SsoHandler used by the Weibo button.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        // 创建微博实例
        authInfo = new AuthInfo(getApplicationContext(), "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "all");
        mSsoHandler = new SsoHandler(context, authInfo);
        isFromMain = getIntent().getBooleanExtra("is_from_main", false);
        weChatThirdAuthHelper = new WeChatThirdAuthHelper(context);
        // Both actions are handled in onReceive: one carries the WeChat profile and the other
        // reports a cancelled authorization.
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(context, new String[]{"com.prilavex.moviepeiyin.intent.action.GET_WECHAT_USER_INFO", "com.prilavex.moviepeiyin.intent.action.CANCEL_WECHAT_AUTHOR"}, this);
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.login);
    }

    @Override
    protected void initView() {
        actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this, getString(R.string.btn_text_login_text), 0, 0, null, null);
        actionBarViewHelper.show();
        // The login button has the use_agreement id, and onClick matches it by that id.
        btnLogin = (Button) findViewById(R.id.use_agreement);
        etMobile = (ClearEditText) findViewById(R.id.phone_num);
        etPassword = (ClearEditText) findViewById(R.id.password);
        // This WaitDialog is shown only by LoginTask; the other tasks rely on ProgressTask's own
        // dialog.
        progressDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        etMobile.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);
    }

    /**
     * Enables the login button only while both fields contain at least one character.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // This is a length check only, so whitespace-only input still enables the button;
            // checkInput rejects it later.
            if (etMobile.getText().length() > 0 && etPassword.getText().length() > 0)
                btnLogin.setEnabled(true);
            else
                btnLogin.setEnabled(false);
        }
    };

    @Override
    protected void setView() {
        // Prefills the phone field with the number saved on the last login attempt, or leaves it
        // empty if none was saved.
        String mobile = CacheUtils.getStringFromSharePrefs(context, "file_setting", "key_mobile_num", "");
        etMobile.setText(mobile);
        // Every view in this list sends its clicks to onClick.
        AppUtils.setViewsOnclickListener(new int[]{R.id.find_pwd, R.id.use_agreement, R.id.weibo_login, R.id.qq_login, R.id.wechat_login, R.id.tv_visiter_loading, R.id.tv_register}, this);

    }


    private boolean isLoginEnble;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.use_agreement://登录
                // Needs non-blank input and no running login task; the number is saved as soon as
                // the task starts, whether or not the login later succeeds.
                if (checkInput() && TaskUtils.checkIfFinished(task)) {
                    task = new LoginTask(context, etMobile.getText().toString(), etPassword.getText().toString()).execute();
                    CacheUtils.saveStringToSharePrefs(context, "file_setting", "key_mobile_num", etMobile.getText().toString());
                }
                break;
            case R.id.tv_register://注册
                startActivity(new Intent(context, SignActivity.class));
                break;
            case R.id.find_pwd://忘记密码
                startActivity(new Intent(context, ResetPwdActivity.class));
                YouMengEvent.youMengEvent("Forget_password");
                break;
            case R.id.weibo_login://微博登录
                // If the flag is false, an earlier authorization has not reported back, so the
                // user is told to wait instead of starting a second one.
                if (thirdLoginComplete) {
                    thirdLogType = 2;
                    thirdLoginComplete = false;
                    mSsoHandler.authorize(weiboAuthListener);
                } else {
                    ToastUtils.show(context, R.string.toast_jump_thirdparty);
                }
                YouMengEvent.youMengEvent("weibo_Sign_in");
                break;
            case R.id.wechat_login://微信登录
                if (thirdLoginComplete) {
                    thirdLogType = 3;
                    thirdLoginComplete = false;
                    // When sendWeChatAuthRequest returns false, the flag is restored at once and
                    // toast_no_weixin is shown; otherwise the result comes back through onReceive.
                    if (!weChatThirdAuthHelper.sendWeChatAuthRequest()) {
                        thirdLoginComplete = true;
                        ToastUtils.show(context, R.string.toast_no_weixin);
                    }
                } else {
                    ToastUtils.show(context, R.string.toast_jump_thirdparty);
                }
                YouMengEvent.youMengEvent("WeChat_sign_in");
                break;
            case R.id.qq_login:
                // QQ login is tried only when a network connection exists; the YouMengEvent call
                // runs either way.
                if (NetworkUtils.isNetWorkConnected(this, true)) {
                    if (thirdLoginComplete) {
                        thirdLogType = 1;
                        thirdLoginComplete = false;
                        loginQQ();
                    } else {
                        ToastUtils.show(context, R.string.toast_jump_thirdparty);
                    }
                }
                YouMengEvent.youMengEvent("QQ_sign_in");
                break;
            case R.id.tv_visiter_loading://匿名登录
                // Visitor login uses the same task guard as password login.
                if(TaskUtils.checkIfFinished(task)) task = new GetVisitorTask(context).execute();
                YouMengEvent.youMengEvent("Tourist");
                break;
        }
    }

    /**
     * Receives the result of mSsoHandler.authorize; each of its callbacks sets thirdLoginComplete
     * back to true.
     */
    private WeiboAuthListener weiboAuthListener = new WeiboAuthListener() {

        @Override
        public void onWeiboException(WeiboException arg0) {
            ToastUtils.show(context, R.string.toast_empower_failed);
            thirdLoginComplete = true;
        }

        @Override
        public void onComplete(Bundle values) {
            final String authToken;
            // Reset before any network work, so another third-party attempt is allowed while the
            // Weibo profile is still loading.
            thirdLoginComplete = true;
            if (values == null) {
                ToastUtils.show(context, R.string.toast_empower_failed);

            } else {
                ToastUtils.show(context, R.string.toast_empower_succeed);
                openId = values.getString("uid");
                authToken = values.getString("access_token");
                auth_url = "https://api.weibo.com/2/users/show.json?uid=" + openId + "&access_token=" + authToken;
                // The Weibo profile lookup runs on a background thread; results go back to the UI
                // thread through etMobile.post before a toast is shown or ThirdLoginTask starts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WeiboUserInfo userItem = null;
                        try {
                            userItem = netInterface.getWeiboUserInfo(openId, authToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (userItem == null) {
                            etMobile.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(context, R.string.toast_getmessage_failed);
                                }
                            });
                        } else {
                            // The openId sent to the server is the MD5 of a fixed string plus the
                            // Weibo uid, not the raw uid; auth_url above was built from the raw
                            // uid.
                            openId = Md5EncodeUtil.getMD5Str("YOUR_OPENID_SALT" + openId);
                            nickName = userItem.screen_name;
                            avatar = userItem.profile_image_url;
                            // Gender "m", in any letter case, maps to "1"; any other value maps to
                            // "2".
                            sex = userItem.gender.equalsIgnoreCase("m") ? "1" : "2";
                            etMobile.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Starts the server login only if no password or visitor task
                                    // is running.
                                    if (TaskUtils.checkIfFinished(task)) {
                                        new ThirdLoginTask(context).execute();
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onCancel() {
            ToastUtils.show(context, R.string.toast_empower_cancel);
            thirdLoginComplete = true;
        }
    };

    /**
     * Keeps the listener in a field while the QQ SDK runs the authorization with scope all.
     */
    private void loginQQ() {
        baseUiListener = new BaseUiListener();
        mTencent.login(this, "all", baseUiListener);
    }

    private BaseUiListener baseUiListener;

    /**
     * Handles the QQ authorization result, then asks for the profile through a second IUiListener,
     * and runs ThirdLoginTask when the profile arrives.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            ToastUtils.show(context, R.string.toast_empower_succeed);
            String _token;
            try {
                // If access_token or openid is missing, the flow ends and a new third-party
                // attempt is allowed.
                _token = ((JSONObject) response).getString("access_token");
                openId = ((JSONObject) response).getString("openid");
            } catch (JSONException e) {
                thirdLoginComplete = true;
                return;
            }
            QQToken qqToken = mTencent.getQQToken();

            UserInfo qqInfo = new UserInfo(LoginActivity.this, qqToken);

            auth_url = "https://graph.qq.com/user/get_user_info?" + "oauth_consumer_key=" + qqToken.getAppId() + "&access_token="
                    + _token + "&openid=" + openId + "&format=json";
            qqInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    JSONObject postItem = (JSONObject) response;
                    try {
                        CLog.v(TAG, postItem.toString());
                        avatar = postItem.getString("figureurl_qq_2");
                        nickName = postItem.getString("nickname");
                        // Gender equal to the localized text_man string maps to "1"; anything else
                        // maps to "2".
                        sex = postItem.getString("gender").equals(getString(R.string.text_man)) ? "1" : "2";
                        if (TaskUtils.checkIfFinished(task)) {
                            new ThirdLoginTask(context).execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                @Override
                public void onCancel() {
                    thirdLoginComplete = true;
                }

                @Override
                public void onError(UiError uiError) {
                    thirdLoginComplete = true;
                    CLog.e(TAG, uiError.toString());
                }
            });


            // Set as soon as the profile request is issued, without waiting for its result.
            thirdLoginComplete = true;
        }

        @Override
        public void onCancel() {
            thirdLoginComplete = true;
        }

        @Override
        public void onError(UiError arg0) {
            thirdLoginComplete = true;
        }
    }

    /**
     *
     * 构造函数备注：登陆
     *
     */
    private class LoginTask extends ProgressTask<User> {

        private String mobile;
        private String password;

        /**
         * The email parameter holds the phone number the user typed. ProgressTask's dialog is
         * turned off because onPreExecute shows the shared WaitDialog instead.
         */
        public LoginTask(Context context, String email, String password) {
            super(context);
            this.mobile = email;
            this.password = password;
            setShowProgressDialog(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getResources().getString(R.string.text_logining));
            progressDialog.show();
        }

        @Override
        protected User getData() throws Exception {
            return getNetInterface().login(context, mobile, password);
        }

        @Override
        protected void onLoadFinished(User user) {
            // On success, a set listener decides where to go and is then cleared; with no
            // listener, MainActivity opens. The dialog is dismissed in both outcomes, and a null
            // user leaves this screen open.
            if (user != null) {
                startMessageService(user.uid);
                if (listener != null) {
                    listener.onLoginSuccess(LoginActivity.this);
                    listener = null;
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                progressDialog.dismiss();
                finish();
            } else {
                progressDialog.dismiss();
            }
        }

    }

    /**
     *
     * 构造函数备注：第三方登陆
     *
     */
    private class ThirdLoginTask extends ProgressTask<User> {
        /**
         * Uses ProgressTask's own dialog, unlike LoginTask.
         */
        protected ThirdLoginTask(Context context) {
            super(context);
            setProgressDialog(R.string.text_dlg_logining_too);
        }

        @Override
        protected User getData() throws Exception {
            // thirdLogType is sent as a decimal string, so WeChat's 3 becomes "3".
            return netInterface.thirdLogin(context, openId, thirdLogType + "", nickName, avatar, sex, "", auth_url);
        }

        @Override
        protected void onLoadFinished(User user) {
            if (user == null) {
                ToastUtils.show(context, R.string.toast_longining_failed);
            } else {

                startMessageService(user.uid);
                if (listener != null) {
                    listener.onLoginSuccess(LoginActivity.this);
                    listener = null;
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }

        }

    }

    /**
     *
     * 构造函数备注：匿名登陆
     *
     */
    private class GetVisitorTask extends ProgressTask<User> {
        public GetVisitorTask(Context context) {
            super(context);
            setProgressDialog(getResources().getString(R.string.text_dlg_logining));
        }

        @Override
        protected User getData() throws Exception {
            return getNetInterface().getVisitor(context);
        }

        @Override
        protected void onLoadFinished(User user) {
            // Visitor login goes straight to MainActivity and ignores the success listener, unlike
            // the other two tasks; a null user does nothing.
            if (user != null) {
                startMessageService(user.uid);
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     *
     * 函数备注：检测输入
     *
     * @return 输入合法 true
     */
    private boolean checkInput() {
        // Both fields must contain something other than whitespace; otherwise a toast is shown and
        // the method returns false.
        if (!StringUtils.isAllWhiteSpace(etMobile.getText().toString())
                && !StringUtils.isAllWhiteSpace(etPassword.getText().toString())) {
            return true;
        } else
            ToastUtils.show(this, R.string.toast_login_input_error);
        return false;
    }


    /**
     * True when no third-party authorization is pending. It is set false when one starts, and back
     * to true by that flow's callbacks, by a WeChat cancel broadcast and by onResume.
     */
    private boolean thirdLoginComplete = true;

    @Override
    public void onLeftButtonClick() {

    }

    @Override
    public void onRightButtonClick() {

    }

    private void startJustTalkService() {
        CLog.d(TAG, "startJustTalkService JustalkService");
        startService(new Intent(this, JustalkService.class));
    }

    /**
     * Starts MessageService with the user id as a string, then JustalkService; each successful
     * login path calls this.
     */
    private void startMessageService(int uid) {
        CLog.d(TAG, "startMessageService1");
        startService(MessageService.createIntent(this, String.valueOf(uid)));
        startJustTalkService();
        CLog.d(TAG, "startMessageService2");
    }

    /**
     * Takes effect only if called before a login succeeds; the listener is held in a static field.
     */
    public static void setListener(OnLoginSuccessListener loginSuccessListener) {
        listener = loginSuccessListener;
    }

    /**
     * 登录成功listener
     */
    public interface OnLoginSuccessListener {
        void onLoginSuccess(Context context);
    }

    /**
     * Passes activity results to the Weibo SSO handler so its authorize flow can finish and call
     * weiboAuthListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no context, intent or action are ignored.
        if (context == null || intent == null)
            return;
        String action = intent.getAction();
        if (action == null)
            return;
        if (intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.GET_WECHAT_USER_INFO")) {
            // The profile comes from the broadcast extras; a null profile or a running login task
            // ends handling here.
            WeChatUserInfo mUserItem = (WeChatUserInfo) intent.getSerializableExtra("wechat_user_info");
            // 拿到微信用户信息并且登录任务已经结束才继续
            if (mUserItem == null || !TaskUtils.checkIfFinished(task))
                return;
            openId = mUserItem.openid;
            nickName = mUserItem.nickname;
            sex = mUserItem.sex;
            // auth_url comes from the static WXEntryActivity.auth_url, which is cleared right
            // after so a later broadcast cannot reuse it.
            auth_url = WXEntryActivity.auth_url;
            avatar = mUserItem.headimgurl;
            WXEntryActivity.auth_url = null;
            new ThirdLoginTask(this).execute();
        } else if (intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.CANCEL_WECHAT_AUTHOR")) {
            thirdLoginComplete = true;
        }
    }

    @Override
    protected void onDestroy() {
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(context, broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a provider's app or screen resets the flag, so a flow that never called
        // back cannot block further third-party attempts.
        thirdLoginComplete = true;
    }

}
