/*
 * Lets a user rate and comment on a finished call with a teacher, then sends them to a share
 * screen. On create it reads the intent extras, builds the views and resolves the call id mCid
 * from the talk id; that GetCidTask result then starts the money or foreign call info load and the
 * report URL load, whose results fill the balance text and the share and report fields. Submitting
 * needs a star rating, at most 200 characters and a known mCid, and uses GiveForeignCommentTask or
 * GiveTalkCommentTask depending on isForeign. A passing submit, or giving up from the left action
 * bar button, opens ShareTalkActivity with whatever share data has arrived and closes this screen.
 */
package com.prilavex.peiyin.me;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvonor.publicutils.NetworkUtils;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.model.ForeignCallInfo;
import com.prilavex.peiyin.model.ResponseCid;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.entity.TalkMoney;
import com.prilavex.peiyin.space.webview.WebViewActivity;
import com.prilavex.peiyin.task.GetCidTask;
import com.prilavex.peiyin.task.GetForeignCallInfoTask;
import com.prilavex.peiyin.task.GiveForeignCommentTask;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.TimeUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.RatingBar;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_give_talk_comment)
public class GiveTalkCommentActivity extends BaseActivity implements View.OnClickListener, OnLoadFinishListener, ActionBarViewHelper.OnActionBarButtonClick, RatingBar.OnRatingChangeListener {
    private static final String EXTRA_JUST_TALK_ID = "just_talk_id";
    private static final String EXTRA_NICKNAME = "nickname";
    private static final String EXTRA_AVATAR = "avatar";
    private static final String EXTRA_TECH_UID = "tech_uid";
    private static final String EXTRA_TALK_TIME = "time";
    private static final String EXTRA_IS_FOREIGN = "is_foreign";
    /**
     * Drives the remaining-characters counter; onClick checks the literal 200, so both values must
     * change together.
     */
    private static final int MAX_LENGTH = 200;

    @InjectView(R.id.star)
    private RatingBar mRbStar;
    @InjectView(R.id.give_comment)
    private Button mGiveComment;
    @InjectView(R.id.money)
    private TextView mtvMoney;
    @InjectView(R.id.avatar)
    private ImageView mnivAvatar;
    @InjectView(R.id.nickname)
    private TextView mtvNickname;
    @InjectView(R.id.et_content)
    private EditText metContent;
    @InjectView(R.id.scroll_view)
    private ScrollView scrollView;
    @InjectView(R.id.tv_left_num)
    private TextView tvLeftNum;
    @InjectView(R.id.tv_money_balance)
    private TextView tvMoneyBalance;

    private User user;
    /**
     * Zero until the rating bar reports a count, and submission is refused while it is 0.
     */
    private int mStarNum;
    private String jusTalkId;
    private String mNickname;
    private String mAvatar;
    private String mTeacherUid;
    private GiveTalkCommentActivity mActivity;
    /**
     * Running submit task; a new one starts only when TaskUtils.checkIfFinished reports this one
     * done, so repeated taps don't send twice.
     */
    private AsyncTask<Void, Void, Result> mAsyTask;
    /**
     * Written by either GetCidTask callback and also passed on to ShareTalkActivity.
     */
    private long mCid;
    private long time;
    /**
     * Share fields come from TalkMoney or ForeignCallInfo and stay null if goShare runs before
     * that load returns.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * Set from GetTalkReportUrlTask; while null the right action bar button only shows a toast.
     */
    private String reportUrl;
    private String reportUserUrl;
    private String shareCover;

    private boolean isForeign;

    public static Intent createIntent(Context context, String teacher_uid, String nickname, String avatar, String just_talk_id, boolean isForeign, long talk_time) {
        Intent intent = new Intent(context, GiveTalkCommentActivity.class);
        intent.putExtra(EXTRA_TECH_UID, teacher_uid);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_AVATAR, avatar);
        intent.putExtra(EXTRA_JUST_TALK_ID, just_talk_id);
        intent.putExtra(EXTRA_IS_FOREIGN, isForeign);
        // talk_time is read back with a default of 60 when the extra is missing.
        intent.putExtra(EXTRA_TALK_TIME, talk_time);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read up front because the foreign submit path uses user.uc_id.
        user = IShowDubbingApplication.getInstance().getUser_2();
        // Must run before initView and the tasks, which read the nickname, avatar, talk id and
        // isForeign it sets.
        initParams();
        initView();
        getData();
        getCid();
    }

    private void getData() {
        if (!TextUtils.isEmpty(jusTalkId)) {
            // This GetCidTask reports to the activity itself, which chains the follow-up loads; an
            // empty talk id closes the screen instead.
            new GetCidTask(mActivity, jusTalkId,isForeign, this).execute();
        }else{
            finish();
        }

    }

    private void initParams() {
        mActivity = this;
        Intent intent = getIntent();
        mTeacherUid = intent.getStringExtra(EXTRA_TECH_UID);
        mNickname = intent.getStringExtra(EXTRA_NICKNAME);
        mAvatar = intent.getStringExtra(EXTRA_AVATAR);
        jusTalkId = intent.getStringExtra(EXTRA_JUST_TALK_ID);
        isForeign=intent.getBooleanExtra(EXTRA_IS_FOREIGN,false);
        time = intent.getLongExtra(EXTRA_TALK_TIME, 60);
    }

    private void initView() {
        initActionbar();
        ImageLoadHelper.getImageLoader().loadCircleImage(this, mnivAvatar, mAvatar);
        // Cast to int before formatting the call length.
        String t = TimeUtil.getTalkTime((int) time);
        mtvNickname.setText( "我与"+ mNickname+"通话"+ t);
        mGiveComment.setOnClickListener(this);
        mRbStar.setOnRatingChangeListener(this);
        metContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows remaining characters; nothing here caps the input, so 205 typed characters
                // show -5.
                tvLeftNum.setText("" + (MAX_LENGTH - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        metContent.setOnClickListener(this);
        getSwipeBackLayout().setEnableGesture(false);
    }

    private void initActionbar() {
        // Left button gives up commenting and right button opens the report page, as
        // onLeftButtonClick and onRightButtonClick show; the zeros go to ActionBarViewHelper
        // unchanged.
        ActionBarViewHelper actionBarViewHelper = new ActionBarViewHelper(mActivity,
                getSupportActionBar(), this, getString(R.string.text_teacher_comment), 0,
                0, getString(R.string.text_giveup_comment),
                getString(R.string.text_set_tip));
        actionBarViewHelper.getTvRight().setTextColor(getResources().getColor(R.color.c3));
        actionBarViewHelper.getTvLeft().setTextColor(getResources().getColor(R.color.c1));
        actionBarViewHelper.show();
    }

    private void getCid() {
        // Second GetCidTask whose own listener only stores mCid; the follow-up loads come from the
        // one started in getData.
        new GetCidTask(mActivity, jusTalkId,isForeign, new OnLoadFinishListener() {
            @Override
            public void OnLoadFinished(String taskName, Object result) {
                if (result == null) {
                    return;
                }
                ResponseCid cid = (ResponseCid) result;
                mCid = cid.cid;
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.give_comment){
            // Checks run in the order length, rating, mCid; the first that fails shows its toast
            // and stops the submit.
            if (metContent.getText().length() > 200) {
                ToastUtils.show(this, R.string.toast_text_max_num200);
                return;
            } else if (mStarNum == 0) {
                ToastUtils.show(this, R.string.toast_grade);
                return;
            } else if (mCid == 0) {
                ToastUtils.show(this, "正在获取通话信息，请稍后再试");
                return;
            }
            // With no network, or with a submit still running, the tap does nothing more.
            if (NetworkUtils.isNetWorkConnected(GiveTalkCommentActivity.this, true)
                    && TaskUtils.checkIfFinished(mAsyTask)) {
                if (isForeign){
                    // mCid stays 0 until a GetCidTask returns, and submission is refused until
                    // then.
                    mAsyTask= new GiveForeignCommentTask(mActivity, user.uc_id, mTeacherUid, metContent.getText().toString(), mCid, mStarNum, this).execute();
                }else{
                    // Its Result is handled by the branch matching the name "GiveTalkCommentTask".
                    mAsyTask = new GiveTalkCommentTask(mActivity, mCid, mTeacherUid, metContent.getText().toString(), mStarNum, this).execute();
                }
            }
        }else if (v.getId()==R.id.et_content){
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 200);
        }

    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // Null results are dropped for every task name.
        if (taskName != null && result != null)

        {
            if (taskName.equals("GiveTalkCommentTask")) {
                if (Result.CheckResult((Result) result, mActivity)) {
                    ToastUtils.show(mActivity, "评价成功");
                    goShare();
                }


            } else if (taskName.equals(GetMoneyTask.TASK_NAME)) {
                TalkMoney talkMoney = (TalkMoney) result;
                // A negative value leaves the balance text as laid out; the share fields are
                // copied either way.
                if (talkMoney.money>=0) {
                    tvMoneyBalance.setText(R.string.text_yuan);
                    mtvMoney.setText(String.valueOf(talkMoney.money));
                }
                shareUrl = talkMoney.share_url;
                shareTitle = talkMoney.share_title;
                shareContent = talkMoney.share_content;
                shareCover=talkMoney.share_pic;
            } else if (taskName.equals(GetTalkReportUrlTask.TASK_NAME)) {
                TalkReportUrl bean = (TalkReportUrl) result;
                reportUrl = bean.report_url;
                reportUserUrl = bean.report_user_url;
            }
            else if ("GetCidTask".equals(taskName)) {
                // This branch, not getCid's listener, starts the follow-up loads: money or foreign
                // call info by isForeign, plus the report URL in both cases.
                ResponseCid cid = (ResponseCid) result;
                mCid=cid.cid;
                if (isForeign){
                    new GetForeignCallInfoTask(mActivity, mCid, this).execute();
                }else{
                    new GetMoneyTask(mActivity, mCid, this).execute();
                }
                new GetTalkReportUrlTask(mActivity, mTeacherUid, mCid, this).execute();
            } else if ("GetForeignCallInfoTask".equals(taskName)){
                ForeignCallInfo bean= (ForeignCallInfo) result;
                // amount is converted with Float.valueOf before the sign test; as with money, a
                // negative amount changes no balance text.
                if (Float.valueOf(bean.amount)>=0) {
                    tvMoneyBalance.setText(R.string.text_yuan);
                    mtvMoney.setText(String.valueOf(bean.amount));
                }
                shareUrl = bean.share_url;
                shareContent = bean.share_content;
                shareCover=bean.share_pic;
                shareTitle=bean.share_title;
            } else if ("GiveForeignCommentTask".equals(taskName)){
                if (Result.CheckResult((Result)result,mActivity)){
                    ToastUtils.show(mActivity,"评价成功");
                    goShare();
                }
            }
        }
    }

    @Override
    public void onLeftButtonClick() {
        // Giving up still goes through goShare, so the share screen opens even without a comment;
        // goShare already finishes, and the finish here follows it.
        if (isForeign) {
            YouMengEvent.youMengEvent("Teacher_foreignerteacher_quit_comment");
        }
        goShare();
        finish();
    }

    private void goShare(){
        // The 0 is passed as is, and share fields may still be null if their load has not
        // returned.
        Intent intent= ShareTalkActivity.createIntent(GiveTalkCommentActivity.this,mNickname,shareCover,shareUrl,0,shareTitle, shareContent, time,mCid);
        startActivity(intent);
        // Finishing here keeps back navigation from the share screen from returning to this form.
        finish();
    };

    @Override
    public void onRightButtonClick() {
        // reportUrl is set only once GetTalkReportUrlTask returns a result.
        if (reportUrl != null) {
            if (isForeign){
                YouMengEvent.youMengEvent("Teacher_foreignerteacher_report");
            }
            startActivity(WebViewActivity.createIntent(mActivity, reportUrl, getString(R.string.text_set_tip)));
        } else {
            ToastUtils.show(mActivity, R.string.toast_not_get_report_url);
        }
    }

    @Override
    public void onRatingChange(int RatingCount) {
        if (isForeign){
            YouMengEvent.youMengEvent("Teacher_foreignerteacher_grade");
        }

        // The button is enabled only for a positive count, matching the mStarNum check in onClick.
        mStarNum = RatingCount;
        if (RatingCount > 0) {
            mGiveComment.setEnabled(true);
        } else {
            mGiveComment.setEnabled(false);
        }
    }
}
