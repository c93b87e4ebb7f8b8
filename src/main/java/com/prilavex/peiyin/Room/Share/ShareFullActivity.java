/*
 * Full-screen share page shown after a dubbing post, after a comment or no-comment share, or after
 * a teacher's finished call; the int extra under KEY_TYPE picks which. Callers build the Intent
 * with one of the createIntent overloads. onCreate then reads the extras in initParams, initView
 * fills the single ShareEntity and shows the layout for that type, and getData loads extra teacher
 * data over the network. The platform buttons in onClick send that ShareEntity out through
 * ShareUtils, while other buttons open the work, the home screen, a group list or a report page.
 * initParams must run first, because initView and getData read the fields and the entity it sets
 * up.
 */
package com.prilavex.peiyin.Room.Share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.CacheUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.group.shareToGroup.GroupListShareActivity;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.me.GetMoneyTask;
import com.prilavex.peiyin.me.GetTalkReportUrlTask;
import com.prilavex.peiyin.me.TalkReportUrl;
import com.prilavex.peiyin.model.Advert;
import com.prilavex.peiyin.model.ResponseCid;
import com.prilavex.peiyin.net.entity.TalkMoney;
import com.prilavex.peiyin.space.webview.WebViewActivity;
import com.prilavex.peiyin.task.GetCidTask;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AdJumpHelper;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.ShareUtils;
import com.prilavex.peiyin.util.TimeUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.brivirix.loginshare.entity.ShareEntity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 分享页面
 */
@ContentView(R.layout.activity_share_full)
public class ShareFullActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 评论
     */
    public static final int TYPE_COMMENT = 1;
    /**
     * 不评论分享
     */
    public static final int TYPE_NO_COMMENT = 2;
    /**
     * 发布分享
     */
    public static final int TYPE_POST_SUCCESS = 3;
    /**
     * 老师结束课程后分享
     */
    public static final int TYPE_TEACHER_FINISH = 4;
    /**
     * Intent extra keys; initParams reads each one back, so the createIntent overloads and the
     * reader must use the same constants.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_TEACHER_ID = "teacher_id";
    public static final String KEY_JUSTALK_ID = "justalk_id";
    public static final String KEY_TEACHER_NAME = "teacher_name";
    public static final String KEY_STUDENT_NAME = "student_name";
    public static final String KEY_DUBBINGART = "dubbing_art";
    public static final String KEY_SHARE_URL = "share_url";
    public static final String KEY_COVER = "cover";
    public static final String KEY_HEAD = "head";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_IS_FOREIGNER = "is_foreigner";
    /**
     * Target length, in pixels, of the shorter image side when readBitmapFromUrl chooses a sample
     * size.
     */
    private static final int IMAGE_SIZE = 100;
    @InjectView(R.id.img_bg)
    private ImageView imgBg;
    @InjectView(R.id.img_close)
    private ImageView imgClose;
    @InjectView(R.id.img_head)
    private ImageView imgHead;
    @InjectView(R.id.img_ad)
    private ImageView imgAd;
    @InjectView(R.id.img_ad_close)
    private ImageView imgAdClose;
    @InjectView(R.id.layout_dub_share)
    private ViewGroup layoutDubShare;
    @InjectView(R.id.layout_teacher_finish)
    private ViewGroup layoutTeacherFinish;
    @InjectView(R.id.layout_ad)
    private ViewGroup layoutAd;
    @InjectView(R.id.img_title)
    private ImageView imgTitle;
    @InjectView(R.id.tv_title)
    private TextView tvTitle;
    @InjectView(R.id.tv_wechat)
    private TextView tvWechat;
    @InjectView(R.id.tv_friend)
    private TextView tvFriend;
    @InjectView(R.id.tv_qq)
    private TextView tvQq;
    @InjectView(R.id.tv_qzone)
    private TextView tvQzone;
    @InjectView(R.id.tv_weibo)
    private TextView tvWeibo;
    @InjectView(R.id.tv_share)
    private TextView tvShare;
    @InjectView(R.id.tv_money)
    private TextView tvMoney;
    @InjectView(R.id.tv_report)
    private TextView tvReport;
    @InjectView(R.id.line_left)
    private View lineLeft;
    @InjectView(R.id.line_right)
    private View lineRight;
    @InjectView(R.id.tv_money_balance)
    private TextView tvMoneyBalance;
    @InjectView(R.id.tv_time)
    private TextView tvTime;
    private Activity activity;
    /**
     * One of the TYPE_ constants, or 0 when the extra is absent; with 0, initView shows no
     * type-specific layout and fills no share data.
     */
    private int type;
    /**
     * Cleared only for TYPE_POST_SUCCESS; onBackPressed then ignores the back key.
     */
    private boolean isCanBack = true;
    private boolean isForeigner;//是否为外教反馈分享
    /**
     * Bundled picture used as the share thumbnail when the cover file gives no bitmap.
     */
    private Bitmap bitmapCover;
    private String shareUrl;
    private String cover;
    private String head;
    private String title;
    private String content;
    /**
     * 分享数据实体类
     */
    private ShareEntity shareEntity;
    /**
     * 分享工具类
     */
    private ShareUtils shareUtils;
    /**
     * Set only by the post-success createIntent; the group and view-work buttons skip opening
     * anything while it is null.
     */
    private DubbingArt dubbingArt;
    private Advert advert;
    /**
     * 老师ID
     */
    private int teacherId;
    /**
     * Call id handed to GetCidTask in getData to resolve the course id for the teacher flow.
     */
    private String jusTalkId;
    /**
     * 老师名字
     */
    private String teacherName;
    /**
     * 学生昵称
     */
    private String studentName;
    /**
     * 提单链接
     */
    private String reportUrl;
    /**
     * Teacher share link returned by GetTalkReportUrlTask; getData also copies it into
     * shareEntity.webUrl.
     */
    private String shareVideo;

    /**
     * 创建Intent
     *
     * @param context
     */
    public static Intent createIntent(Context context, String cover, String shareUrl, int type) {
        // Base builder that the other overloads call; type decides the layout and share data in
        // initView.
        Intent intent = new Intent(context, ShareFullActivity.class);
        intent.putExtra(KEY_COVER, cover);
        intent.putExtra(KEY_SHARE_URL, shareUrl);
        intent.putExtra(KEY_TYPE, type);
        return intent;
    }

    /**
     * 创建Intent
     *
     * @param context
     * @param shareUrl
     * @param cover
     */
    public static Intent createIntent(Context context, String cover, String shareUrl, int type, String title, String content) {
        // Always marks the share as foreigner feedback, which initParams uses for analytics labels
        // only when type is TYPE_COMMENT or TYPE_NO_COMMENT.
        Intent intent = createIntent(context, cover, shareUrl, type);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CONTENT, content);
        intent.putExtra(KEY_IS_FOREIGNER, true);
        return intent;
    }

    /**
     * 创建Intent
     *
     * @param context
     * @param teacherId
     * @param teacherName
     * @param studentName
     */
    public static Intent createIntent(Context context, String cover, String head, int teacherId, String jusTalkId, String teacherName, String studentName) {
        // The teacher flow passes an empty share URL and fixes the type to TYPE_TEACHER_FINISH;
        // the link to share comes later from getData.
        Intent intent = createIntent(context, cover, "", TYPE_TEACHER_FINISH);
        intent.putExtra(KEY_TEACHER_ID, teacherId);
        intent.putExtra(KEY_JUSTALK_ID, jusTalkId);
        intent.putExtra(KEY_TEACHER_NAME, teacherName);
        intent.putExtra(KEY_STUDENT_NAME, studentName);
        intent.putExtra(KEY_HEAD, head);
        return intent;
    }

    /**
     * 创建Intent
     *
     * @param context
     * @param dubbingArt
     * @return
     */
    public static Intent createIntent(Context context, String cover, String shareUrl, String title, String name, DubbingArt dubbingArt) {
        // Post-success flow: the name argument is stored under KEY_STUDENT_NAME, so initParams
        // reads it as studentName and setDubEntity puts it into the share text.
        Intent intent = createIntent(context, cover, shareUrl, TYPE_POST_SUCCESS);

        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_STUDENT_NAME, name);
        intent.putExtra(KEY_DUBBINGART, dubbingArt);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initParams sets type, the entity and the fallback bitmap, which initView
        // and getData then read.
        activity = this;
        initParams();
        initView();
        getData();
        // Swipe-back is turned off, so the page is left only through the back key, the close icon
        // or the navigation buttons.
        getSwipeBackLayout().setEnableGesture(false);
    }

    @Override
    public void onBackPressed() {
        // For TYPE_POST_SUCCESS the back key is swallowed and the close icon is hidden, so the
        // view-work and home buttons are the ways out.
        if (isCanBack) {
            super.onBackPressed();
        }
    }

    private void getData() {
        // Only the teacher flow loads data here. GetCidTask turns jusTalkId into a course id, and
        // its callback starts GetTalkReportUrlTask and GetMoneyTask with that id.
        if (type == TYPE_TEACHER_FINISH) {
            new GetCidTask(this, jusTalkId, false, new OnLoadFinishListener() {
                @Override
                public void OnLoadFinished(String taskName, Object result) {
                    // A null result ends the chain silently: the report link stays unset and the
                    // money and time texts keep their layout values.
                    if (result != null) {
                        ResponseCid cid = (ResponseCid) result;
                        final long courseId = cid.cid;
                        new GetTalkReportUrlTask(activity, teacherId + "", courseId, new OnLoadFinishListener() {
                            @Override
                            public void OnLoadFinished(String taskName, Object result) {
                                if (result != null) {
                                    TalkReportUrl obj = (TalkReportUrl) result;
                                    // Until this arrives, tv_report taps are ignored, because
                                    // onClick checks reportUrl for emptiness.
                                    reportUrl = obj.report_user_url;
                                    shareVideo=obj.tch_share_url;
                                    // setTeacherEntity sets no web link, so this line is where the
                                    // teacher share gets one.
                                    shareEntity.webUrl=shareVideo;
                                }
                            }
                        }).execute();
                        new GetMoneyTask(activity, courseId, new OnLoadFinishListener() {
                            @Override
                            public void OnLoadFinished(String taskName, Object result) {
                                if (result != null) {
                                    TalkMoney money = (TalkMoney) result;
                                    tvMoneyBalance.setText(R.string.text_yuan);
                                    // A negative amount shows the text_money_balance string
                                    // instead of a number.
                                    if (money.money < 0) {
                                        tvMoney.setText(R.string.text_money_balance);
                                    } else {
                                        tvMoney.setText(String.valueOf(money.money));
                                    }
                                    String time = TimeUtil.getTalkTime(money.call_time);
                                    // call_time is formatted by TimeUtil.getTalkTime and shown
                                    // together with the student name.
                                    tvTime.setText("我与" + studentName + "通话" + time);
                                }
                            }
                        }).execute();
                    }
                }
            }).execute();
        }
    }

    private void initParams() {
        Intent intent = getIntent();
        // Missing extras fall back to 0, null or false; only the extras written by the chosen
        // createIntent overload are present.
        type = intent.getIntExtra(KEY_TYPE, 0);
        teacherId = intent.getIntExtra(KEY_TEACHER_ID, 0);
        jusTalkId = intent.getStringExtra(KEY_JUSTALK_ID);
        teacherName = intent.getStringExtra(KEY_TEACHER_NAME);
        studentName = intent.getStringExtra(KEY_STUDENT_NAME);
        shareUrl = intent.getStringExtra(KEY_SHARE_URL);
        cover = intent.getStringExtra(KEY_COVER);
        head = intent.getStringExtra(KEY_HEAD);
        title = intent.getStringExtra(KEY_TITLE);
        content = intent.getStringExtra(KEY_CONTENT);
        isForeigner = intent.getBooleanExtra(KEY_IS_FOREIGNER, false);
        dubbingArt = (DubbingArt) intent.getSerializableExtra(KEY_DUBBINGART);
        // A single ShareEntity is built before ShareUtils and passed to it; the setXEntity methods
        // and getData fill in its fields afterwards.
        shareEntity = new ShareEntity();
        // Fallback thumbnail decoded once from resources; the setXEntity methods use it whenever
        // the cover path yields nothing.
        bitmapCover = BitmapFactory.decodeResource(getResources(), R.drawable.img_ishow_share);
        shareUtils = new ShareUtils(this, shareEntity);
        // Analytics labels are set only for posted works and for foreigner-feedback comment
        // shares; other types leave ShareUtils as constructed.
        if (type == TYPE_POST_SUCCESS) {
            shareUtils.setYouMengParam("coursedetail_previewcompose_share");
            shareUtils.setYouMengId("S");
        } else if ((type == TYPE_COMMENT || type == TYPE_NO_COMMENT) && isForeigner) {
            shareUtils.setYouMengParam("Teacher_foreignerteacher_comment");
            shareUtils.setYouMengId("S");
        }
    }

    private void initView() {
        // Every listed view sends its taps to onClick whatever the type; the type-specific layouts
        // below decide which of them are visible.
        AppUtils.setViewsOnclickListener(new int[]{R.id.btn_wechat, R.id.btn_friend, R.id.btn_qq, R.id.btn_qzone,
                R.id.btn_weibo, R.id.img_close, R.id.img_video, R.id.img_home, R.id.tv_video, R.id.tv_home, R.id.tv_report, R.id.img_ad_close, R.id.btn_group}, this, this);
        switch (type) {
            case ShareFullActivity.TYPE_TEACHER_FINISH://老师直接分享
                // Teacher flow: white text, lines and close icon drawn over a blurred copy of the
                // head image, with the report entry shown.
                setTeacherEntity();
                findViewById(R.id.mark).setVisibility(View.VISIBLE);
                layoutTeacherFinish.setVisibility(View.VISIBLE);
                layoutDubShare.setVisibility(View.GONE);
                tvReport.setVisibility(View.VISIBLE);
                tvWechat.setTextColor(Color.WHITE);
                tvWeibo.setTextColor(Color.WHITE);
                tvQq.setTextColor(Color.WHITE);
                tvQzone.setTextColor(Color.WHITE);
                tvFriend.setTextColor(Color.WHITE);
                tvShare.setTextColor(Color.WHITE);
                lineLeft.setBackgroundColor(Color.WHITE);
                lineRight.setBackgroundColor(Color.WHITE);
                imgClose.setImageResource(R.drawable.ic_share_close_white);
                tvReport.setVisibility(View.VISIBLE);
                // With no head URL, the head and background views keep their layout defaults.
                if (!TextUtils.isEmpty(head)) {
                    ImageLoadHelper.getImageLoader().loadCircleImage(this, imgHead, head);
                    ImageLoadHelper.getImageLoader().loadBlurImage(this, imgBg, head, R.color.c4, R.color.c4);
                }
                break;
            case ShareFullActivity.TYPE_POST_SUCCESS://配音成功
                // Posted work: back is locked and the close icon hidden, so the bottom bar with
                // the view-work, home and group buttons is the exit.
                setDubEntity();
                tvTitle.setText(R.string.text_post_success);
                imgTitle.setImageResource(R.drawable.ic_share_post_success);
                imgClose.setVisibility(View.INVISIBLE);
                findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
                findViewById(R.id.line).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_group).setVisibility(View.VISIBLE);
                isCanBack = false;
                // Reads the time the ad was last closed, written by onClick for img_ad_close, and
                // checks whether that time falls on today.
                long tms = CacheUtils.getLongFromSharePrefs(this, "file_temp", "show_end", 0);
                boolean isShow = TimeUtil.isToday(tms);
                if (!isShow) {
                }
                imgAd.setOnClickListener(this);
                imgAdClose.setOnClickListener(this);
                break;
            case ShareFullActivity.TYPE_COMMENT://学生评价后分享和不评论直接分享
                // TYPE_COMMENT keeps the layout's title text and image; TYPE_NO_COMMENT shares the
                // same data but swaps the image and hides the text title.
                setCommentEntity();
                break;
            case ShareFullActivity.TYPE_NO_COMMENT:
                setCommentEntity();
                imgTitle.setImageResource(R.drawable.ic_share_no_comment);
                tvTitle.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 评论后分享和不评论分享的数据配置
     */
    private void setCommentEntity() {
        // The local bitmapCover hides the field of the same name; the field is used below as the
        // fallback.
        Bitmap bitmapCover = readBitmapFromUrl(cover);
        // An empty or null title or content falls back to a string resource.
        if (TextUtils.isEmpty(title)) {
            shareEntity.title = getString(R.string.title_love_qupeiyin);
        } else {
            shareEntity.title = title;
        }
        if (TextUtils.isEmpty(content)) {
            shareEntity.text = getString(R.string.text_recommend_call);
        } else {
            shareEntity.text = content;
        }
        shareEntity.webUrl = shareUrl;
        // The cover path is also handed to the entity as a local image path, alongside the decoded
        // bitmap.
        shareEntity.avatarLocalPath = cover;
        if (bitmapCover != null) {
            shareEntity.avatarBitmap = bitmapCover;
        } else {
            shareEntity.avatarBitmap = this.bitmapCover;
        }
    }

    /**
     * 老师分享的数据配置
     */
    private void setTeacherEntity() {
        Bitmap bitmapCover = readBitmapFromUrl(cover);
        if (bitmapCover != null) {
            shareEntity.avatarBitmap = bitmapCover;
        } else {
            shareEntity.avatarBitmap = this.bitmapCover;
        }
        shareEntity.avatarLocalPath = cover;
        // The teacher's name is inserted through the text_share_teacher format string.
        shareEntity.text = getString(R.string.text_share_teacher, teacherName);
        shareEntity.title = getString(R.string.title_share_teacher);
    }

    /**
     * 配音成功后分享的数据配置
     */
    private void setDubEntity() {
        shareEntity.title = getResources().getString(R.string.title_for_film);
        // Text is joined as text_my_share + studentName + text_peiyinde + "《" + title +
        // text_prodouct_left, so a null name or title appears as the word null.
        shareEntity.text = getResources().getString(R.string.text_my_share)
                + studentName + getResources().getString(R.string.text_peiyinde)
                + "《" + title + getResources().getString(R.string.text_prodouct_left);
        shareEntity.webUrl = shareUrl;
        // The thumbnail URL comes from dubbingArt.pic while the bitmap comes from the local cover
        // file, so dubbingArt has to be present for this type.
        shareEntity.avatarUrl = dubbingArt.pic;
        Bitmap bitmapCover = readBitmapFromUrl(cover);
        if (bitmapCover != null) {
            shareEntity.avatarBitmap = bitmapCover;
        } else {
            shareEntity.avatarBitmap = this.bitmapCover;
        }
    }

    /**
     * 根据路径转换bitmap
     */
    private Bitmap readBitmapFromUrl(String pathName) {

        Bitmap bitmap;

        // pathName is decoded as a local file with BitmapFactory.decodeFile; an empty or null path
        // returns null without touching the disk.
        if (TextUtils.isEmpty(pathName)) {
            bitmap = null;
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // First pass reads only the image size, so no pixel memory is allocated.
            opts.inJustDecodeBounds = true; // 只解码图片边沿
            BitmapFactory.decodeFile(pathName, opts);

            // 按较短边计算缩放比例
            int h;
            // Sampling is based on the shorter side so that side ends near IMAGE_SIZE or above.
            if (opts.outHeight < opts.outWidth)
                h = opts.outHeight;
            else
                h = opts.outWidth;
            // For example, 1080x720 gives h = 720 and inSampleSize = 7, which BitmapFactory rounds
            // down to 4, decoding about 270x180. When h is 100 or less, no sample size is set and
            // the image is decoded at full size. An unreadable file reports -1 sizes, skips
            // sampling and returns null from the second decode.
            if (h > IMAGE_SIZE) opts.inSampleSize = h / IMAGE_SIZE;
            opts.inJustDecodeBounds = false;
            // Second pass decodes the pixels using the sample size chosen above.
            bitmap = BitmapFactory.decodeFile(pathName, opts);
        }

        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped through
        // OtherUtils.isFastDoubleClick.
        if (OtherUtils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.img_ad:
                AdJumpHelper.jumpApp(this, advert);
                break;
            case R.id.img_ad_close:
                layoutAd.setVisibility(View.GONE);
                // Stores the current time under file_temp/show_end, the value initView checks with
                // TimeUtil.isToday.
                CacheUtils.saveLongToSharePrefs(this, "file_temp", "show_end", System.currentTimeMillis());
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.tv_report://投诉

                if (!TextUtils.isEmpty(reportUrl)) {
                    startActivity(WebViewActivity.createIntent(this, reportUrl, getString(R.string.text_set_tip)));
                }
                break;
            case R.id.btn_weibo://微博
                // Each platform button passes a fixed index to ShareUtils.share, which works on
                // the shareEntity prepared for this type.
                shareUtils.share(4);
                break;
            case R.id.btn_wechat://微信
                shareUtils.share(2);
                break;
            case R.id.btn_friend://朋友圈
                shareUtils.share(3);
                break;
            case R.id.btn_qq://QQ好友
                shareUtils.share(0);
                break;
            case R.id.btn_qzone://QQ空间
                shareUtils.share(1);
                break;
            case R.id.btn_group://分享到群
                if (dubbingArt != null) {
                    startActivity(GroupListShareActivity.createIntent(this, dubbingArt));
                }
                // The group event is reported even when there is no work to share.
                YouMengEvent.youMengEvent("coursedetail_previewcompose_share",
                        "S", "sharetogroup");
                break;
            case R.id.img_video://查看作品
            case R.id.tv_video:
                YouMengEvent.youMengEvent("coursedetail_previewcompose_share",
                        "S", "checkworks");
                // The page finishes only when it could open the work; without dubbingArt the tap
                // only reports the event.
                if (dubbingArt != null) {
                    startActivity(HotRankInfoActivity.createIntent(this, dubbingArt.id));
                    finish();
                }
                break;
            case R.id.tv_home://返回首页
            case R.id.img_home:
                YouMengEvent.youMengEvent("coursedetail_previewcompose_share",
                        "S", "backhome");
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in
                // the task and brings it to the front.
                startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
        }
    }

}
