/*
 * Shows the detail page of one dubbing work and runs a tipping dialog on top of it. The activity
 * hosts a HotRankInfoFragment. When only an id was passed in, it first fetches the work over the
 * network, and it switches the window between portrait and full-screen landscape when the
 * fragment's player asks. When the fragment reports a tip click, a Dialog is built with a random
 * amount between 1 and 9.99, the user may type another amount or pick a payment type, and a
 * PayTool sends the order. Payment callbacks from PayTool and WXPayEntryActivity switch the dialog
 * to a success or failure panel, and a delayed handler message closes it two seconds later.
 */
package com.prilavex.peiyin.hotRank;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.NetworkUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.PlayerFragment;
import com.prilavex.peiyin.Room.Dub.WaitDialog;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.me.wallet.MyAccount;
import com.prilavex.peiyin.me.wallet.RechargeOrder;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.pay.InterfacePay;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.wxapi.PayTool;
import com.prilavex.peiyin.wxapi.WXPayEntryActivity;

import roboguice.inject.ContentView;

import java.util.Locale;

/**
 * Layout is injected through the ContentView annotation, so the container view exists once
 * super.onCreate returns; the class is its own listener for clicks, player size changes, the
 * fragment's tip button, amount edits, account loading, payment results and the upload broadcast.
 */
@ContentView(R.layout.activity_container)
public class HotRankInfoActivity extends BaseFragmentActivity
        implements View.OnClickListener, PlayerFragment.OnScreenSizeChangeListener, HotRankInfoFragment.PopWindowClickListener,
        TextWatcher, OnLoadFinishListener, PayTool.SPayResult, InterfacePay.PayListener {
    private static final String TAG = "HotRankInfoActivity";
    /**
     * Handler message codes; their values only need to differ from each other and from
     * DIALOGDISMISS.
     */
    private static final int MATH_RANDOM_MONEY = 100;
    private static final int MY_WALLET_MONEY = 101;
    private HotRankInfoFragment fragment;

    private View playerFragmentView;

    private BroadcastReceiver broadcastReceiver;

    public static final String REWARDS = "rewards";
    public static final String REWARDSUCCESS = "rewardSuccess";
    private DubbingArt dubbingArt;
    private int artId;
    private AudioManager audioManager;
    private GetDetailTask getDetailTask;

    private ImageView popBack, walletPay, alipay, weChatPay;
    private LinearLayout randomNum, changePayWay;
    private RelativeLayout aliPayRea, wxPayRea, myWalletRea;
    private ImageView popFinish;
    private TextView changeAccont;
    private Button goReward;
    private EditText inputMoney;
    private TextView shortMoney;
    private TextView otherMoney, accountMoney;
    private TextView randomMoney, myWalletMoney;
    /**
     * Tip amount as a two-decimal string from rewardClickListener; the value "0" marks that the
     * user chose to type an amount, and go_reward then reads inputMoney instead.
     */
    private String mathRandomMoney;
    private FrameLayout successReward, failReward;
    private TextView tvPleasePayWay;
    private TextView limitNumTv;
    private String temp;
    private View vRoot;
    /**
     * Filled only by OnLoadFinished; until then it is null, which onTextChanged checks before
     * comparing against the balance.
     */
    private MyAccount myAccount;

    /**
     * Tipping dialog; rebuilt by initPopWindow on each tip click, and set to null whenever it is
     * closed so later callbacks can tell it is gone.
     */
    private Dialog mPop;

    private final static int DIALOGDISMISS = 10001;

    /**
     * Created on the thread that builds the activity, so its messages run there and may touch the
     * dialog's views; pending messages are removed in onDestroy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MATH_RANDOM_MONEY:
                    // Example: mathRandomMoney "2.80" is shown as "2.80元".
                    randomMoney.setText(mathRandomMoney + "元");
                    break;
                case MY_WALLET_MONEY:
                    // myAccount.available is appended exactly as received, without formatting.
                    myWalletMoney.setText(getString(R.string.wallet_yuer) + myAccount.available);// 我的钱包
                    break;
                // Sent two seconds after a result panel is shown, or at once when the account load
                // returns null; the isShowing check makes it do nothing if the user already closed
                // the dialog.
                case DIALOGDISMISS:
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                        mPop = null;
                        // Leaves the wallet type stored for the next dialog, though initPopWindow
                        // turns a stored wallet type back into PAYTYPE_ALIPAY.
                        payType = PAYTYPE_WALLET;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Values match the literals tested in payWayChangeAndcheckChange and are passed straight to
     * PayTool.
     */
    public static final int PAYTYPE_WALLET = 0;
    public static final int PAYTYPE_ALIPAY = 1;
    public static final int PAYTYPE_WECHEPAY = 3;

    /**
     * Static, so the chosen type is shared by every instance of this activity and outlives any one
     * of them within the process.
     */
    private static int payType = PAYTYPE_ALIPAY;
    private User user;
    WaitDialog progressDialog;
    private PayTool payTool;

    /**
     * Entry point when the caller already holds the work; onCreate then skips the network fetch.
     */
    public static Intent createIntent(Context context, DubbingArt dubbingArt) {
        Intent intent = new Intent(context, HotRankInfoActivity.class);
        intent.putExtra("DubbingArt", dubbingArt);
        return intent;
    }


    /**
     * Only the id is sent, so onCreate finds no "DubbingArt" extra and starts GetDetailTask. The
     * intent is built against the application context from IShowDubbingApplication, not the
     * context argument.
     */
    public static Intent createIntent(Context context, int dubbingArt_id) {

        Intent intent = new Intent(IShowDubbingApplication.getInstance()
                .getContext(), HotRankInfoActivity.class);
        intent.putExtra("DubbingArt_id", dubbingArt_id);
        return intent;
    }

    /**
     * Loads the full work for artId behind a progress dialog and hands it to the fragment already
     * attached by initFragment.
     */
    private class GetDetailTask extends ProgressTask<DubbingArt> {

        protected GetDetailTask(Context context) {
            super(context);
            setProgressDialog(R.string.text_dlg_loading_data_ing);
        }

        @Override
        protected DubbingArt getData() throws Exception {
            return NetInterface.getInstance().getDubbingArt(artId);
        }

        @Override
        protected void onLoadFinished(DubbingArt t) {
            // A null result ends the activity, since the page then has nothing to show.
            if (t != null) {
                dubbingArt = t;
                // The fragment reads the work under the "dubbing_art" key.
                Bundle bundle = new Bundle();
                bundle.putSerializable("dubbing_art", dubbingArt);
                fragment.onActivityDataPrepared(bundle);
            } else {
                finish();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for the upload-success action, and onReceive closes this page when it arrives.
        // The returned receiver is kept so onDestroy can unregister it.
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(this,
                new String[]{"com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS"}, this);
        IShowDubbingApplication.getInstance().youmengEvent("event_id_dubbingart_play");
        user = IShowDubbingApplication.getInstance().getUser_2();
        vRoot = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        Intent intent = getIntent();
        dubbingArt = (DubbingArt) intent.getSerializableExtra("DubbingArt");

        // Runs before the fetch so that fragment is already set when GetDetailTask finishes; when
        // only an id was passed, dubbingArt is still null here and the fragment is created without
        // the work.
        initFragment();

        if (dubbingArt == null) {
            // A missing extra falls back to id 0, which is sent to the server as is.
            artId = intent.getIntExtra("DubbingArt_id", 0);
            getDetailTask = new GetDetailTask(this);
            getDetailTask.execute();
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The swipe-back gesture is turned off for this page.
        getSwipeBackLayout().setEnableGesture(false);
        // Shared wait indicator, shown while a payment runs and dismissed by every result path and
        // by onPause.
        progressDialog = new WaitDialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen stays on only between onStart and onStop, which clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (fragment != null) {
            // Stops the fragment's playback once the page is no longer visible.
            fragment.stop();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initFragment() {
        // Passing this gives the fragment its OnScreenSizeChangeListener for full-screen requests;
        // the tip listener can be set after commit because the fragment object already exists.
        fragment = HotRankInfoFragment.newInstance(dubbingArt, this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
        fragment.setPopWindowClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.actionbar_home_btn:// 返回
                finish();
                break;
            case R.id.my_wallet:// 我的钱包
                // Wallet is chosen only for a random amount below the balance, e.g. "2.80" against
                // "10.00"; with a typed amount ("0") or a short balance the previous type stays.
                // Either way the view returns to the amount panel.
                if (!mathRandomMoney.equals("0") && Double.valueOf(mathRandomMoney) < Double.valueOf(myAccount.available)) {
                    payType = PAYTYPE_WALLET;
                    payWayChangeAndcheckChange(payType);
                }
                randomNum.setVisibility(View.VISIBLE);
                changePayWay.setVisibility(View.GONE);
                break;
            case R.id.alipay:// 支付宝
                payType = PAYTYPE_ALIPAY;
                payWayChangeAndcheckChange(payType);
                randomNum.setVisibility(View.VISIBLE);
                changePayWay.setVisibility(View.GONE);
                break;
            case R.id.wxpay:// 微信

                payType = PAYTYPE_WECHEPAY;
                payWayChangeAndcheckChange(payType);
                randomNum.setVisibility(View.VISIBLE);
                changePayWay.setVisibility(View.GONE);

                break;
            // Closing the dialog by hand resets the type to PAYTYPE_ALIPAY for the next tip.
            case R.id.pop_finish:
                AppUtils.hideInput(inputMoney);
                if (mPop != null) {
                    mPop.dismiss();
                    mPop = null;
                }
                payType = PAYTYPE_ALIPAY;
                break;
            case R.id.other_money:// 其他金额
                // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens
                // for the amount field.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                // The button stays off until onTextChanged sees an amount in range.
                goReward.setEnabled(false);
                // Sentinel that go_reward and the wallet check read as "typed amount".
                mathRandomMoney = "0";
                otherMoney.setVisibility(View.INVISIBLE);
                randomMoney.setVisibility(View.GONE);
                inputMoney.setVisibility(View.VISIBLE);
                inputMoney.requestFocus();
                AppUtils.showInput(this, inputMoney);
                break;
            case R.id.changeAccont: // 切换支付方式
                randomNum.setVisibility(View.GONE);
                changePayWay.setVisibility(View.VISIBLE);
                // Also logs an analytics event through YouMengEvent.
                YouMengEvent.youMengEvent("reward_Other_sums");
                break;
            case R.id.go_reward:// 马上打赏
                // Static hook that lets WXPayEntryActivity report its result back here; onDestroy
                // clears it.
                WXPayEntryActivity.payListener = this;
                progressDialog.show();
                String InputMoney = inputMoney.getText().toString();
                String money = "";
                // Example: a random "2.80" sends "2.80"; after other_money, typed text such as
                // "15" is sent.
                if (mathRandomMoney.equals("0")) {
                    money = InputMoney;
                } else {
                    money = mathRandomMoney;
                }
                // The branches differ only in the type passed to PayTool; payType is only ever
                // assigned these three constants, so one branch always runs.
                if (payType == PAYTYPE_WALLET) {
                    payTool = new PayTool(this, dubbingArt.id, PAYTYPE_WALLET, money);
                    payTool.execute();
                } else if (payType == PAYTYPE_ALIPAY) {
                    payTool = new PayTool(this, dubbingArt.id, PAYTYPE_ALIPAY, money);
                    payTool.execute();
                } else if (payType == PAYTYPE_WECHEPAY) {
                    payTool = new PayTool(this, dubbingArt.id, PAYTYPE_WECHEPAY, money);
                    payTool.execute();
                }
                // The result listener is attached after execute; results arrive through
                // onPayResult, alipay, walletpay or nonrechargeOrder.
                payTool.setPayResult(this);
                AppUtils.hideInput(inputMoney);
                break;
            case R.id.pop_back:// 弹出框返回键
                randomNum.setVisibility(View.VISIBLE);
                changePayWay.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result and passes it to the base class.
        CLog.d("HotRankInfo", "Fragment onActivityResult:" + requestCode + "," + resultCode
                + "commentString: " + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // An open dialog takes the back key first: it is closed, the type resets to
                // PAYTYPE_ALIPAY, and the key then goes on to the base class.
                if (mPop != null && mPop.isShowing()) {
                    mPop.dismiss();
                    mPop = null;
                    payType = PAYTYPE_ALIPAY;
                    break;
                }

                // In landscape, the back key leaves full screen through the player instead of
                // closing the page.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    fragment.playerFragment.cancelWholeScreen();
                    return true;
                }
                // Otherwise an open comment panel is hidden and the key is consumed.
                if (fragment != null
                        && fragment.isCommentLayoutShow()) {
                    fragment.hideCommentLayout();
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys always change the music stream, showing the volume bar and playing a
                // click sound.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWholeScreen(View fragmentView) {
        // Keeps the full-screen player view referenced.
        playerFragmentView = fragmentView;
        fragment.initPlayerFragmentFullScreen();

        // Rotates and hides the status bar only from portrait, so a repeated call in landscape
        // only relayouts the fragment.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        IShowDubbingApplication.getInstance().youmengEvent("event_id_dubingart_fullscreen");
    }

    @Override
    public void onCancelWholeScreen(ViewGroup playerViewContainer) {
        fragment.initPlayerFragmentLayout();

        // Mirror of onWholeScreen: restores the status bar before forcing portrait.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        IShowDubbingApplication.getInstance().youmengEvent("event_id_dubingart_cancelfullscreen");
    }


    @Override
    public void onPayResult(int ret, String msg) {
        // Codes here are 0 for success, 2 for cancelled, and anything else for failure.
        switch (ret) {
            case 0:
                rewardSuccess();
                YouMengEvent.youMengEvent("reward_success_Payment", "click", "WeChat_payment_success_Payment");
                break;
            case 2:
                ToastUtils.show(this, R.string.toast_pay_iscancle);
                // A cancel leaves the dialog's current panel as it is and only removes the wait
                // indicator.
                progressDialog.dismiss();
                break;
            default:
                rewardFail();
                break;
        }

        // Shows the dialog again after the payment flow returns, if it still exists.
        if (mPop != null) {
            mPop.show();
        }

    }


    @Override
    protected void onDestroy() {
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(this, broadcastReceiver);
        if (getDetailTask != null) {
            getDetailTask.setCancleable(true);
        }
        // Drops the static hook so WXPayEntryActivity no longer refers to this instance.
        WXPayEntryActivity.payListener = null;
        // Removes pending dismiss and text-update messages so none of them runs after the views
        // are gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mPop != null) {
            mPop.dismiss();
            mPop = null;
        }
        super.onDestroy();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the upload-success action registered in onCreate closes the page.
        if ("com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS".equals(intent.getAction())) {
            finish();
        }
    }

    private void initPopWindow() {
        View view = getLayoutInflater().inflate(
                R.layout.pop_recharge_item, null);

        // The old dialog reference is dropped; a dialog that is still showing is not dismissed
        // here.
        if (mPop != null) {
            mPop = null;
        }
        mPop = new Dialog(this, R.style.MyDialogStyle);
        mPop.setContentView(view);

        popFinish = (ImageView) view.findViewById(R.id.pop_finish);// 打赏弹出框完成
        changeAccont = (TextView) view.findViewById(R.id.changeAccont);// 切换支付方式
        goReward = (Button) view.findViewById(R.id.go_reward);// 马上打赏
        inputMoney = (EditText) view.findViewById(R.id.etmoney);// 输入打赏金额
        shortMoney = (TextView) view.findViewById(R.id.shortmoney);// 金额不足
        otherMoney = (TextView) view.findViewById(R.id.other_money);// 其他金额
        randomMoney = (TextView) view.findViewById(R.id.reward_maney);// 打赏随机金额
        popBack = (ImageView) view.findViewById(R.id.pop_back);// 弹出框返回按钮
        walletPay = (ImageView) view.findViewById(R.id.checkbox_my_wallet);
        alipay = (ImageView) view.findViewById(R.id.checkbox_alipay);
        weChatPay = (ImageView) view.findViewById(R.id.checkbox_wechat);
        tvPleasePayWay = (TextView) view.findViewById(R.id.tv_please_payway);
        myWalletMoney = (TextView) view.findViewById(R.id.my_wallet_money);

        randomNum = (LinearLayout) view.findViewById(R.id.randomNum);// 随机金额VIEW

        changePayWay = (LinearLayout) view
                .findViewById(R.id.change_payway);// 改变支付方式

        successReward = (FrameLayout) view.findViewById(R.id.success_reward);
        failReward = (FrameLayout) view.findViewById(R.id.fail_reward);

        limitNumTv = (TextView) view.findViewById(R.id.limitnum_tv);


        accountMoney = (TextView) view.findViewById(R.id.wallet_money);// 钱包

        myWalletRea = (RelativeLayout) view.findViewById(R.id.my_wallet);// 钱包

        aliPayRea = (RelativeLayout) view.findViewById(R.id.alipay);
        wxPayRea = (RelativeLayout) view.findViewById(R.id.wxpay);
        // A viewer tipping their own work gets PAYTYPE_ALIPAY; the wallet row is hidden in both
        // branches, so wallet cannot be picked from this dialog.
        if (user.uid == dubbingArt.uid) {
            payType = PAYTYPE_ALIPAY;
            myWalletRea.setVisibility(View.GONE);
            payWayChangeAndcheckChange(PAYTYPE_ALIPAY);
        } else {
            myWalletRea.setVisibility(View.GONE);
            // A stored PAYTYPE_ALIPAY or wallet type ends as PAYTYPE_ALIPAY with its checkbox set;
            // a stored PAYTYPE_WECHEPAY is kept without the checkboxes being refreshed.
            if (payType == PAYTYPE_ALIPAY) {
                payWayChangeAndcheckChange(PAYTYPE_ALIPAY);
            } else if (payType == PAYTYPE_WALLET) {
                payType = PAYTYPE_ALIPAY;
                payWayChangeAndcheckChange(PAYTYPE_ALIPAY);
            }
        }

        wxPayRea.setOnClickListener(this);
        aliPayRea.setOnClickListener(this);
        myWalletRea.setOnClickListener(this);
        otherMoney.setOnClickListener(this);
        popBack.setOnClickListener(this);// 弹出框返回按钮
        changeAccont.setOnClickListener(this);

        // The pay button gets its listener only if the network is up when the dialog is built;
        // otherwise taps do nothing until the next tip click rebuilds the dialog.
        if (NetworkUtils.isNetWorkConnected(this, true)) {
            goReward.setOnClickListener(this);// 点击打赏
        }

        inputMoney.addTextChangedListener(this);
        popFinish.setOnClickListener(this);
    }

    @Override
    public void rewardClickListener() {
        // The dialog must exist before the handler message fills randomMoney.
        initPopWindow();
        mPop.show();
        // 随机金额
        double random = Math.random() * (9.99 - 1) + 1;
        mathRandomMoney = String.format(Locale.US, "%.2f", random);
        // The text is set through the handler rather than directly.
        mHandler.sendEmptyMessage(MATH_RANDOM_MONEY);
        YouMengEvent.youMengEvent("reward");

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s, which holds the same text.
        temp = inputMoney.getText().toString();
        // A lone "." is cleared so the field never starts with a separator.
        if (temp.equals(".")) {
            inputMoney.getText().clear();
        }
        if (temp.length() > 0) {
            inputMoney.setBackgroundResource(R.drawable.pop_edittext_background);

            // A balance shortfall is flagged only while the wallet type is chosen; the
            // out-of-range branch below hides the flag again.
            if (myAccount != null && Double.valueOf(myAccount.available) < Double.valueOf(temp)) {

                if (payType == PAYTYPE_WALLET) {
                    shortMoney.setVisibility(View.VISIBLE);
                }
            } else {
                shortMoney.setVisibility(View.GONE);
            }

            // The allowed range is 0.01 to 188 inclusive: "0" disables the button without a
            // warning, "50" enables it, and "200" or "0.001" turn the field red and show the limit
            // text.
            if (Double.valueOf(temp) == 0) {
                limitNumTv.setVisibility(View.GONE);
                goReward.setEnabled(false);
            } else if (Double.valueOf(temp) <= 188 && Double.valueOf(temp) >= 0.01) {
                limitNumTv.setVisibility(View.GONE);
                goReward.setEnabled(true);
            } else if (Double.valueOf(temp) > 188 || Double.valueOf(temp) < 0.01) {
                inputMoney.setBackgroundResource(R.drawable.bg_red_pop_edittext);
                goReward.setEnabled(false);
                limitNumTv.setVisibility(View.VISIBLE);
                shortMoney.setVisibility(View.GONE);
            }

        } else {
            // Empty field: the button is off and no warning is shown.
            shortMoney.setVisibility(View.GONE);
            goReward.setEnabled(false);
        }
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // Result of the task tagged GetMyAccount.TASK_NAME; null means the load failed, and the
        // dialog is then closed.
        myAccount = (MyAccount) result;

        if (myAccount != null) {

            String available = myAccount.available;
            // If the balance cannot cover the random amount, e.g. "1.50" against "2.80",
            // PAYTYPE_ALIPAY is forced and the balance text is dimmed with color c4.
            if (Double.valueOf(available) < Double.valueOf(mathRandomMoney)) {
                tvPleasePayWay.setText(R.string.please_uese_alipay);
                payType = PAYTYPE_ALIPAY;
                payWayChangeAndcheckChange(payType);
                accountMoney.setTextColor(getResources().getColor(R.color.c4));
            } else {
                accountMoney.setTextColor(getResources().getColor(R.color.c3));
            }
            mHandler.sendEmptyMessage(MY_WALLET_MONEY);
        } else {
            mHandler.sendEmptyMessage(DIALOGDISMISS);
        }


    }

    @Override
    public void alipay(int result) {
        // Codes here are 1 for success, 5 for cancelled, and anything else for failure.
        if (result == 1) {
            rewardSuccess();
            YouMengEvent.youMengEvent("reward_success_Payment", "click", "Alipay_payment_success_Payment");
        } else if (result == 5) {
            progressDialog.dismiss();
            ToastUtils.show(this, getResources().getString(R.string.toast_pay_iscancle));
        } else {
            rewardFail();
        }
        // The isFinishing check keeps a result that arrives while the page is closing from showing
        // the dialog.
        if (mPop != null && !isFinishing()) {
            mPop.show();
        }

    }

    @Override
    public void walletpay(RechargeOrder rechargeOrder) {
        // Status 1 counts as paid; any other status is a failure.
        if (rechargeOrder.status == 1) {
            rewardSuccess();
            YouMengEvent.youMengEvent("reward_success_Payment", "click", "Account_balance_immediately_Pay");
        } else {
            rewardFail();
        }
        if (mPop != null) {
            mPop.show();
        }

    }

    @Override
    public void nonrechargeOrder() {
        // Called when no order comes back: the wait indicator and dialog close, and the type
        // becomes wallet for the next dialog.
        progressDialog.dismiss();
        if (mPop != null) {
            mPop.dismiss();
            mPop = null;
            payType = PAYTYPE_WALLET;
        }
    }

    // 切换支付方式
    public void payWayChangeAndcheckChange(int type) {
        // type takes the PAYTYPE values; the wallet case leaves the hint text unchanged, and any
        // other value changes nothing.
        if (type == 1) {
            tvPleasePayWay.setText(R.string.please_uese_alipay);//请选择支付宝
            walletPay.setImageResource(R.drawable.common_btn_checkbox);//未选中
            alipay.setImageResource(R.drawable.common_btn_checkbox_sel);//选中
            weChatPay.setImageResource(R.drawable.common_btn_checkbox);//未选中
        } else if (type == 3) {
            tvPleasePayWay.setText(R.string.please_uese_wxpay);//请选择微信
            walletPay.setImageResource(R.drawable.common_btn_checkbox);
            alipay.setImageResource(R.drawable.common_btn_checkbox);
            weChatPay.setImageResource(R.drawable.common_btn_checkbox_sel);
        } else if (type == 0) {
            walletPay.setImageResource(R.drawable.common_btn_checkbox_sel);
            alipay.setImageResource(R.drawable.common_btn_checkbox);
            weChatPay.setImageResource(R.drawable.common_btn_checkbox);
        }
    }

    /**
     * Loads the user's balance; the result reaches OnLoadFinished tagged with TASK_NAME.
     */
    private class GetMyAccount extends ProgressTask<MyAccount> {

        public static final String TASK_NAME = "GetMyAccount";

        protected GetMyAccount(Context context,
                               OnLoadFinishListener onLoadFinishListener) {
            super(context, TASK_NAME, onLoadFinishListener);
        }

        @Override
        protected MyAccount getData() throws Exception {
            return NetInterface.getInstance().getMyAccount();
        }

    }

    // 打赏成功之后的UI变化
    public void rewardSuccess() {
        // Every successful result path ends here, so this first closes the wait indicator.
        progressDialog.dismiss();
        if (mPop != null)
            mPop.setCanceledOnTouchOutside(true);
        // Hides both choice panels so only the success panel remains; a tap outside can now close
        // the dialog.
        randomNum.setVisibility(View.GONE);
        changePayWay.setVisibility(View.GONE);
        successReward.setVisibility(View.VISIBLE);
        failReward.setVisibility(View.GONE);
        // Closes the dialog two seconds later through DIALOGDISMISS.
        mHandler.sendEmptyMessageDelayed(DIALOGDISMISS, 2000);

        // The local count goes up by one and is broadcast as text: e.g. 4 becomes 5, and "5" is
        // sent with action REWARDSUCCESS under key REWARDS for any receiver of that action.
        dubbingArt.setRewards(dubbingArt.getRewards() + 1);

        BroadCastReceiverUtil.sendBroadcast(this, REWARDSUCCESS, REWARDS,
                String.valueOf(dubbingArt.getRewards()));
    }

    // 打赏失败之后的UI变化
    public void rewardFail() {
        // Same steps as rewardSuccess, but it shows the failure panel and changes no count.
        progressDialog.dismiss();
        if (mPop != null)
            mPop.setCanceledOnTouchOutside(true);
        randomNum.setVisibility(View.GONE);
        changePayWay.setVisibility(View.GONE);
        successReward.setVisibility(View.GONE);
        failReward.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(DIALOGDISMISS, 2000);
    }


}
