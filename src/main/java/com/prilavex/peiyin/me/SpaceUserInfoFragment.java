/*
 * Shows a user's profile header (avatar, cover, nickname, gender, follow and fan counts,
 * introduction) and, for identity 1, a bar with talk time, price and a notify-online switch. The
 * host activity delivers a SpaceInfo through onActivityDataPrepared, which fills the views; on the
 * viewer's own profile, an avatar or nickname that differs from the stored User is copied into it
 * and broadcast. Tapping one's own cover opens a bottom dialog; camera or album results pass
 * through onActivityResult to a crop intent, then are compressed and uploaded, and UploadBgTask
 * sends the returned key to the server. startFoldAnimation and startUnfoldAnimation shrink and
 * restore the header, sharing layoutRootHeight, so a fold has to run before an unfold.
 */
package com.prilavex.peiyin.me;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.uitls.TimeUtil;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.bundlehelper.SpaceInfoBundleHelper;
import com.prilavex.peiyin.localaImageManager.PickPhotoActivity;
import com.prilavex.peiyin.localaImageManager.entity.ImageItem;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.model.SpaceInfo;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.UserInfoActivity;
import com.prilavex.peiyin.space.attention.AttentionActivity;
import com.prilavex.peiyin.space.fans.FansActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.CustomDialogHelper;
import com.prilavex.peiyin.view.SlipButton;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Serves as its own listener for the switch, the notify task result and every click; onClick
 * dispatches by view id for both the header views and the picture dialog's buttons.
 */
public class SpaceUserInfoFragment extends BaseFragment<SpaceInfoBundleHelper> implements SlipButton.OnSelectChangeListener, OnLoadFinishListener, View.OnClickListener {
    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_UID = "uid";
    /**
     * Duration in milliseconds shared by every fold and unfold animator.
     */
    private static final long ANIMATION_TIME = 500L;
    private int mUid;
    /**
     * True when the shown uid is the logged-in user's; it enables avatar editing and cover
     * changes, and hides the notify switch.
     */
    private boolean isMe;
    @InjectView(R.id.img_edit)
    private ImageView imgEdit;
    @InjectView(R.id.avatar)
    public ImageView mnivIAvatar;//用户头像
    @InjectView(R.id.niv_space_bg)
    private ImageView mnivICover;
    @InjectView(R.id.gender)
    private ImageView mivGender;
    @InjectView(R.id.tv_nickname)
    private TextView mtvNickname;
    @InjectView(R.id.tv_total_talk_time)
    private TextView mtvTotalTalkTime;
    @InjectView(R.id.tv_price)
    private TextView mtvPrice;//价格
    @InjectView(R.id.sb_online)
    private SlipButton msbOnline;
    @InjectView(R.id.tv_fans)
    private TextView mtvFans;
    @InjectView(R.id.tv_attention)
    private TextView mtvAttention;
    @InjectView(R.id.rl_userinfo_bar)
    private RelativeLayout rlUserInfoBar;
    @InjectView(R.id.rl_teacher_bar)
    private View mrlTeacherBar;//老师信息栏
    @InjectView(R.id.ll_other_teacher)
    private LinearLayout mllOtherTeacher;//老师状态栏
    @InjectView(R.id.tv_introduction)
    private TextView tvIntroduction;
    @InjectView(R.id.img_arrow)
    private ImageView imgArrow;
    @InjectView(R.id.ll_introduce)
    private ViewGroup layoutIntroduce;
    @InjectView(R.id.layout_root)
    private ViewGroup layoutRoot;
    @InjectView(R.id.ll_fans)
    private LinearLayout mllFans;
    @InjectView(R.id.ll_attention)
    private LinearLayout mllAttention;

    /**
     * Set only by onActivityDataPrepared, so it stays null until the host delivers data.
     */
    private SpaceInfo mSpaceInfo;
    /**
     * Introduction state: false means collapsed to two lines, true means expanded.
     */
    private boolean isExpand;
    /**
     * Switch state last requested; it is copied into is_notice only once the server confirms.
     */
    private boolean mNoticeSelect;
    /**
     * Picture-source dialog, built lazily on the first own-cover tap and reused afterwards.
     */
    private CustomDialogHelper cdhGetPic;
    /**
     * Rebuilt on every fold or unfold call and then played together by setAnimatiorsAndstart.
     */
    private ObjectAnimator mAvatarAnimator,mIntruduceAnimator,mNickNameAnimator,mAttentionAnimator,mFansAnimator;
    /**
     * Header height captured when a fold starts; the unfold animates back to it.
     */
    private int layoutRootHeight;

    public static SpaceUserInfoFragment newInstance(int uid) {
        Bundle args = new Bundle();
        SpaceUserInfoFragment fragment = new SpaceUserInfoFragment();
        args.putInt(EXTRA_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument yields uid 0.
        mUid = getArguments().getInt(EXTRA_UID, 0);
        // Compares against the uid of the user held by the application object.
        isMe = mUid == IShowDubbingApplication.getInstance().getUser_2().uid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_space_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // The teacher bar stays hidden until setTeacherTalkInfo finds data to show.
        mrlTeacherBar.setVisibility(View.GONE);
        // Only these four views are wired here; the avatar and cover get their listeners in
        // setView, once data has arrived.
        AppUtils.setViewsOnclickListener(new int[]{R.id.ll_attention, R.id.ll_fans,
                R.id.img_arrow,R.id.tv_introduction}, view, this);
    }


    @Override
    public void onActivityDataPrepared(SpaceInfoBundleHelper bundlerHelper) {
        // A null helper is ignored and the views keep whatever they showed before.
        if (bundlerHelper != null) {
            mSpaceInfo = bundlerHelper.get();
            setView();
            // Identity 1 reveals the teacher bar; any other value leaves it hidden.
            if (mSpaceInfo.identity == 1) {
                setTeacherTalkInfo();
            }
        }
    }
    private void setView() {
        if(mSpaceInfo!=null){
            ImageLoadHelper.getImageLoader().loadCircleImage(this,mnivIAvatar,mSpaceInfo.avatar);
            ImageLoadHelper.getImageLoader().loadImage(this,mnivICover,mSpaceInfo.cover);
            CLog.e("=========","t0="+mSpaceInfo.cover);
            mtvNickname.setText(mSpaceInfo.nickname);
            // Sex 2 picks the female icon and any other value the male icon; sex 0 then hides the
            // icon entirely.
            mivGender.setImageResource(mSpaceInfo.sex == 2 ? R.drawable.ic_female : R.drawable.ic_male);
            if (mSpaceInfo.sex == 0) {
                mivGender.setVisibility(View.GONE);
            }
            mtvAttention.setText(String.valueOf(mSpaceInfo.follows));
            mtvFans.setText(String.valueOf(mSpaceInfo.fans));
            mnivICover.setOnClickListener(this);
            mnivIAvatar.setOnClickListener(this);
            setIntroduction(mSpaceInfo.tch_info);
        }

        // Other people's profiles hide the edit icon; only one's own profile syncs the local user.
        if(!isMe){
            imgEdit.setVisibility(View.GONE);
        }else{
            //更新本地信息
            User user = IShowDubbingApplication.getInstance().getUser_2();
            if(user!=null) {
                //本地头像同Service上头像不相同，更新数据
                if(!TextUtils.equals(mSpaceInfo.avatar,user.avatar)){
                    user.avatar = mSpaceInfo.avatar;
                    BroadCastReceiverUtil.sendBroadcast(mActivity, "com.prilavex.moviepeiyin.intent.action.USER_DATA");
                }
                //本地昵称同Service上昵称不相同，更新数据
                if(!TextUtils.equals(mSpaceInfo.nickname,user.nickname)){
                    user.nickname = mSpaceInfo.nickname;
                    BroadCastReceiverUtil.sendBroadcast(mActivity, "com.prilavex.moviepeiyin.intent.action.USER_DATA");
                }
            }
        }
    }

    /**
     * Null or empty text hides the whole block; otherwise a fixed prefix string is coloured c3 and
     * the introduction is appended after it in the default colour.
     */
    public void setIntroduction(String introduction) {
        if (TextUtils.isEmpty(introduction)) {
            layoutIntroduce.setVisibility(View.GONE);
        } else {
            layoutIntroduce.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableString =
                    new SpannableStringBuilder(getString(R.string.text_simple_desc));
            // SPAN_EXCLUSIVE_EXCLUSIVE covers only the prefix, so text appended afterwards does
            // not take on its colour.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c3)), 0,
                    spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvIntroduction.setText(spannableString);
            if (!TextUtils.isEmpty(introduction)) {
                tvIntroduction.append(introduction);
            }
        }
    }
    private void setTeacherTalkInfo() {
        if (mSpaceInfo != null) {
            mrlTeacherBar.setVisibility(View.VISIBLE);
            // total_time is formatted by TimeUtil into hours, minutes and seconds.
            mtvTotalTalkTime.setText(TimeUtil.getShowHourMinuteSecond(mSpaceInfo.total_time));
            // The price is shown with the unit string appended, e.g. price 30 becomes "30"
            // followed by that unit.
            mtvPrice.setText(mSpaceInfo.price+getString(R.string.text_yuan_));
            // The notify switch appears only when viewing someone else's teacher profile.
            if(!isMe) {
                mllOtherTeacher.setVisibility(View.VISIBLE);
                // is_notice 1 turns the switch on; the state is set before the listener is
                // attached, so on first display it is not reported to onSelectChanged.
                msbOnline.setSelectState((mSpaceInfo.is_notice == 1));
                msbOnline.setChangeListener(this);
            }else{
                mllOtherTeacher.setVisibility(View.GONE);
            }
        } else {
            mrlTeacherBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectChanged(boolean isSelect, View view) {
        // The requested state is stored first, so that OnLoadFinished can commit it once the task
        // succeeds.
        mNoticeSelect = isSelect;
        new NotifyMeOnlineTask(mActivity, mUid, isSelect, this).execute();
        YouMengEvent.youMengEvent("works_interface", "Tap", "onlineandcollect");
    }

    /**
     * Re-syncs the switch with the stored is_notice; values other than 0 or 1 leave it untouched.
     */
    public void onChangeState(){
        if (mSpaceInfo.is_notice == 1){
            msbOnline.setSelectState(true);
            msbOnline.setChangeListener(this);
        }
        if (mSpaceInfo.is_notice == 0){
            msbOnline.setSelectState(false);
            msbOnline.setChangeListener(this);
        }

    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // Only a NotifyMeOnlineTask result that passes Result.CheckResult copies mNoticeSelect
        // into is_notice, as 1 or 0.
        if (taskName != null && result != null) {
            if (taskName.equals("NotifyMeOnlineTask")) {
                if (Result.CheckResult((Result) result, mActivity)) {
                    mSpaceInfo.is_notice = mNoticeSelect ? 1 : 0;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel, take_photo and select_from_album ids belong to the dialog view inflated
            // in initPicSelectDialog.
            case R.id.cancel:
                cdhGetPic.dismiss();
                break;
            case R.id.avatar:
                // On one's own profile the avatar opens the host's edit flow; the cast requires
                // the host to be a SpaceActivity.
                if(isMe){
                    ((SpaceActivity)mActivity).toEditUserInfo();
                    YouMengEvent.youMengEvent("Personalpage", "Tap", "eidt");
                }else{
                    startActivity(UserInfoActivity.createIntent(mActivity, mSpaceInfo, mUid));
                    YouMengEvent.youMengEvent("Personalpage", "Tap", "profile");
                }
                break;
            case R.id.tv_introduction:
            case R.id.img_arrow:
                // Toggles between two visible lines and 100 lines, rotating the arrow to 180
                // degrees when expanded and back to 0 when collapsed.
                if (isExpand) {
                    tvIntroduction.setMaxLines(2);
                    imgArrow.setRotation(0);
                    isExpand = false;
                } else {
                    tvIntroduction.setMaxLines(100);
                    imgArrow.setRotation(180);
                    isExpand = true;
                }
                break;
            case R.id.niv_space_bg:
                // The cover can only be changed on one's own profile.
                if (isMe) {
                    if (cdhGetPic == null) {
                        initPicSelectDialog();
                    }
                    cdhGetPic.show();
                }
                break;
            case R.id.ll_attention:
                startActivity(AttentionActivity.createIntent(mActivity,mUid));
                YouMengEvent.youMengEvent("Personalpage", "Tap", "follow");
                break;
            case R.id.ll_fans:
                startActivity(FansActivity.createIntent(mActivity,mUid));
                YouMengEvent.youMengEvent("Personalpage", "Tap", "fans");
                break;
            case R.id.take_photo:
                cdhGetPic.dismiss();
                // Both picture choices close the dialog first and then require
                // AppUtils.existSDCard to pass; otherwise a toast is shown.
                if(AppUtils.existSDCard()) {
                    takePhoto();
                }else {
                    ToastUtils.show(mActivity, R.string.toast_has_no_sd_card);
                }
                break;
            case R.id.select_from_album:
                cdhGetPic.dismiss();
                if(AppUtils.existSDCard()) {
                    selectFromAlbum();
                }else {
                    ToastUtils.show(mActivity, R.string.toast_has_no_sd_card);
                }
                break;
            default:
                break;
        }
    }
    private void initPicSelectDialog() {
        // Inflated with no parent; the full-width, wrap-content params are supplied through
        // setContentView instead.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.menu_from_buttom, null);
        AppUtils.setViewsOnclickListener(new int[]{R.id.select_from_album, R.id.take_photo,
                R.id.cancel}, v, this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cdhGetPic = new CustomDialogHelper(getActivity(), R.style.MyDialogStyle);
        cdhGetPic.setContentView(v, params);
    }
    /**
     * 选择本地图片文件
     */
    private void selectFromAlbum() {
         // The pick result comes back with SELECT_LOCAL_PIC and is handled by uploadSelectPicture.
         startActivityForResult(PickPhotoActivity.createIntent(getActivity(), 1), SELECT_LOCAL_PIC);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The camera writes to the fixed file space_bg_ori.jpg, overwriting any earlier capture;
        // its Uri is kept for the crop step.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(Constants.APP_IMAGE_CACHE_DIR);
        // The cache directory is created first because the camera app writes straight into it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mImageCaptureUri = Uri.fromFile((new File(Constants.APP_IMAGE_CACHE_DIR, "space_bg_ori.jpg")));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        // If no app can handle the capture intent, the exception is caught and nothing happens.
        try {
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Crop output file, set by cropPic and read again when CROP_FROM_CAMERA returns.
     */
    private File picFile;

    /**
     * 裁剪图片
     */
    private void cropPic(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Any existing photo.jpg is deleted so the crop app starts from an empty output file.
        picFile = new File(Constants.APP_IMAGE_CACHE_DIR, "photo.jpg");
        if (picFile.exists())
            picFile.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_FROM_CAMERA);
    }
    /**
     * 上传选择的照片
     */
    private void uploadSelectPicture(Intent data) {
        // A true "cancel" extra means no picture was chosen; otherwise only the first ImageItem in
        // SELECT_MAP is cropped, so a list of two paths crops just the first.
        boolean canceled = false;
        canceled = data.getExtras().getBoolean("cancel");
        if (!canceled) {
            List<ImageItem> imagePaths = (List<ImageItem>) data.getSerializableExtra("SELECT_MAP");
            if (imagePaths != null && imagePaths.size() != 0) {
                Collection<?> collection = imagePaths;
                if (collection != null) {
                    Iterator<?> iterator = collection.iterator();
                    if (iterator.hasNext()) {
                        ImageItem imageItem = (ImageItem) iterator.next();
                        //裁剪
                        cropPic(Uri.parse("file://" + imageItem.getImagePath()));
                    }
                }
            }
        }

    }
    /**
     * Request codes 3, 4 and 5 tell apart album, camera and crop results in onActivityResult.
     */
    private final int SELECT_LOCAL_PIC=3;
    private final int PICK_FROM_CAMERA=4;
    private final int CROP_FROM_CAMERA=5;
    private Uri mImageCaptureUri;
    private File compressPicFile;
    /**
     * Last cover-change task; a new crop result is processed only when TaskUtils.checkIfFinished
     * accepts it.
     */
    private AsyncTask<?, ?, ?> mUploadBgTask;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled pick, are ignored.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode) {
                case SELECT_LOCAL_PIC:
                    uploadSelectPicture(data);
                    break;
                case PICK_FROM_CAMERA:
                    // Camera results ignore data and crop the Uri saved in takePhoto.
                    cropPic(mImageCaptureUri);
                    break;
                case CROP_FROM_CAMERA:
                    if(data!=null&& TaskUtils.checkIfFinished(mUploadBgTask)) {
                        // A timestamp name gives each upload its own local file; UploadBgTask
                        // later reads this same field to display the new cover.
                        compressPicFile = new File(Constants.APP_IMAGE_CACHE_DIR,System.currentTimeMillis() + ".jpg");
                        if (AppUtils.compressToFile(picFile.getAbsolutePath(),compressPicFile)){
                            // Uploads with the current user's upload_pictoken; success with a
                            // non-null ret starts UploadBgTask with the returned key, and failure
                            // toasts the status code.
                            AppUtils.uploadFile(mActivity, compressPicFile.getPath(), IShowDubbingApplication.getInstance().getUser_2().upload_pictoken, new CallBack() {

                                @Override
                                public void onProcess(long current, long total) {

                                }

                                @Override
                                public void onSuccess(UploadCallRet ret) {
                                    if (ret != null) {
                                        mUploadBgTask = new UploadBgTask(mActivity,ret.getKey()).execute();
                                    }
                                }

                                @Override
                                public void onFailure(CallRet ret) {
                                    ToastUtils.show(mActivity,getString(R.string.text_upload_failcode)+ret.getStatusCode());
                                }
                            });
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Sends the uploaded file key to changeCover; on a non-null result it shows the local
     * compressed file as the cover and toasts success, rather than reloading the image from the
     * server.
     */
    private class UploadBgTask extends ProgressTask<String> {
        private String fileKey;
        public UploadBgTask(Context context, String fileKey) {
            super(context);
            this.fileKey = fileKey;
        }

        @Override
        protected String getData() throws Exception {
            return NetInterface.getInstance().changeCover(fileKey);
        }

        @Override
        protected void onLoadFinished(String result) {
            if(result!=null){
                ImageLoadHelper.getImageLoader().loadImageFile(SpaceUserInfoFragment.this,mnivICover,compressPicFile.getAbsolutePath());
                ToastUtils.show(context,R.string.toast_success);
            }
        }
    }
    /**
     * Sets the header root's height in pixels, or WRAP_CONTENT; the fold and unfold animators call
     * it on every frame.
     */
    public void setRootHeight(int height){
        ViewGroup.LayoutParams layoutParams = layoutRoot.getLayoutParams();
        layoutParams.height = height;
        layoutRoot.setLayoutParams(layoutParams);
    }
    /**
     * Fades avatar, introduction, attention and fans from 1 to 0 and shrinks them from scale 1 to
     * 0, while the nickname grows to 1.2; all run together for 500 ms, and the header height
     * animates down to the title bar height.
     */
    public void startFoldAnimation(){
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("alpha", 1, 0f);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0);
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("scaleX", 1f,1.2f);
        PropertyValuesHolder pvh5 = PropertyValuesHolder.ofFloat("scaleY", 1f,1.2f);
        mAvatarAnimator = ObjectAnimator.ofPropertyValuesHolder(mnivIAvatar, pvh1,pvh2,pvh3).setDuration(ANIMATION_TIME);

        mIntruduceAnimator = ObjectAnimator.ofPropertyValuesHolder(tvIntroduction, pvh1,pvh2,pvh3).setDuration(ANIMATION_TIME);
        mNickNameAnimator = ObjectAnimator.ofPropertyValuesHolder(mtvNickname,pvh4,pvh5).setDuration(ANIMATION_TIME);
        mAttentionAnimator = ObjectAnimator.ofPropertyValuesHolder(mllAttention, pvh1,pvh2,pvh3).setDuration(ANIMATION_TIME);
        mFansAnimator = ObjectAnimator.ofPropertyValuesHolder(mllFans, pvh1,pvh2,pvh3).setDuration(ANIMATION_TIME);
        setAnimatiorsAndstart();
        // The height has to be read before the first setRootHeight call changes it, so that unfold
        // can later return to it.
        layoutRootHeight = layoutRoot.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(layoutRootHeight,
                getResources().getDimensionPixelSize(R.dimen.height_title_bar));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the interpolated height, stepping for example from a 600 px
                // header down to the title bar height.
                setRootHeight((Integer)animation.getAnimatedValue());
            }
        });
        animator.start();
    }
    /**
     * Plays the five animators together, so the caller has to assign all of them first.
     */
    private void setAnimatiorsAndstart(){
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(mAvatarAnimator).with(mNickNameAnimator).with(mAttentionAnimator)
                .with(mFansAnimator).with(mIntruduceAnimator);
        animatorSet.start();
    }
    /**
     * Mirrors the fold: views fade and scale from 0 back to 1, the nickname returns from 1.2 to 1,
     * and the height grows from the title bar height to layoutRootHeight, which is 0 if no fold
     * has run.
     */
    public void startUnfoldAnimation(){
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("scaleX", 1.2f,1f);
        PropertyValuesHolder pvh5 = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1f);
        mAvatarAnimator = ObjectAnimator.ofPropertyValuesHolder(mnivIAvatar, pvh1,pvh2,pvh3).setDuration(ANIMATION_TIME);
        mIntruduceAnimator = ObjectAnimator.ofPropertyValuesHolder(tvIntroduction, pvh1,pvh2,pvh3).setDuration(ANIMATION_TIME);
        mNickNameAnimator = ObjectAnimator.ofPropertyValuesHolder(mtvNickname,pvh4,pvh5).setDuration(ANIMATION_TIME);
        mAttentionAnimator = ObjectAnimator.ofPropertyValuesHolder(mllAttention, pvh1,pvh2,pvh3).setDuration(ANIMATION_TIME);
        mFansAnimator = ObjectAnimator.ofPropertyValuesHolder(mllFans, pvh1,pvh2,pvh3).setDuration(ANIMATION_TIME);
        setAnimatiorsAndstart();

        ValueAnimator animator = ValueAnimator.ofInt(
                getResources().getDimensionPixelSize(R.dimen.height_title_bar)
                ,layoutRootHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRootHeight((Integer)animation.getAnimatedValue());
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the animation ends, the height returns to WRAP_CONTENT so the header can
                // follow later content changes instead of staying at the captured pixel height.
                setRootHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

    }
}
