/*
 * Shows the signed-in user's profile and lets each field be edited in place: avatar, nickname,
 * sex, birthday, signature, school, area and introduction. initParams reads the cached user and
 * the introduction extra, initView and setView fill the views and route every row click to
 * onClick. Sex, birthday and area use dialogs that are built on first use and call back into this
 * activity; each callback sends a new User, with only the changed field set, through
 * ModifyUserInfoTask. The avatar goes from camera or album to the crop activity, is compressed and
 * uploaded, and the returned key is then sent to the server by UploadAvatarTask. finish hands the
 * current introduction back to the caller.
 */
package com.prilavex.peiyin.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.localaImageManager.PickPhotoActivity;
import com.prilavex.peiyin.localaImageManager.entity.ImageItem;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ModifyUserInfoTask;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.LocationUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.CustomDialogHelper;
import com.prilavex.peiyin.view.SelectLocationViewHelper;
import com.prilavex.peiyin.view.SelectSexViewHelper;
import com.prilavex.peiyin.view.SelectTimeViewHelper;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.util.Collection;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Implements the listener interfaces so that dialog selections, the save result of
 * ModifyUserInfoTask and action bar clicks all come back to this activity.
 */
@ContentView(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity2 implements SelectTimeViewHelper.OnTimeSelectListener, ModifyUserInfoTask.IOnSuccess
                                                                , SelectSexViewHelper.OnSexSelectListener, SelectLocationViewHelper.OnLocationSelectListener
                                                                , ActionBarViewHelper.OnActionBarButtonClick{
    private static final String TAG = "PersonInfoActivity";
    /**
     * Passed to SelectSchoolActivity; the new school text is picked up by onResume, which rereads
     * the cached user.
     */
    private static final int REQUEST_CODE_SELECT_SCHOOL = 50;
    @InjectView(R.id.nickname) private TextView tvNickname;
    @InjectView(R.id.sex) private TextView tvSex;
    @InjectView(R.id.birthday) private TextView tvBirthDay;
    @InjectView(R.id.signature) private TextView tvSignature;
    @InjectView(R.id.avatar) private ImageView niAvatar;
    @InjectView(R.id.school) private TextView tvSchool;
    @InjectView(R.id.area) private TextView tvArea;
    @InjectView(R.id.tv_show_introduction) private TextView tvIntroduction;

    public static final String KEY_INTRODUCTION = "introduction";

    private ActionBarViewHelper actionBarViewHelper;
    private User user;
    /**
     * Indexed directly by the sex value, so 0, 1 and 2 map to the nothing, man and woman strings
     * in that order.
     */
    public String[] sexStr;
    private CustomDialogHelper cdhTime;
    private CustomDialogHelper cdhGetPic;
    private CustomDialogHelper cdhSex;
    private CustomDialogHelper cdhCity;
    /**
     * Replaced with a new User before each edit, so a request carries only the field that was just
     * chosen.
     */
    private User modifyUser;
    private String birthday;
    /**
     * Parsed from user.birthday by getTimeFromBirthDay to preset the date picker; they stay 0
     * until a parse succeeds.
     */
    private int birthDayYear,birthDayMonth,birthDayDay;

    /**
     * Request codes for the avatar flow; the album and camera branches both end in the crop
     * request.
     */
    private final int SELECT_LOCAL_PIC = 3;
    private final int PICK_FROM_CAMERA = 4;
    private final int CROP_FROM_CAMERA = 5;
    /**
     * Public so callers can match this request code when reading the introduction returned by
     * finish.
     */
    public static final int REQ_CHANGE_INTRODUCTION = 1;

    /**
     * picFile is the cropped image and compressPicFile is the compressed copy that is uploaded.
     */
    private File picFile = null, compressPicFile = null;
    /**
     * Kept in fields because the camera and crop results are read back from these URIs, not from
     * the result intent.
     */
    private Uri mImageCaptureUri = null, mImageCropUri = null;
    /**
     * Held so a new avatar upload starts only once the previous task has finished.
     */
    private AsyncTask<?, ?, ?> uploadAvatarTask;
    private String introduction;

    /**
     * The introduction is passed in by the caller because it is not read from the cached user
     * here.
     */
    public static final Intent createIntent(Context context, String introduction) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        intent.putExtra(KEY_INTRODUCTION, introduction);
        return intent;
    }

    @Override
    protected boolean initParams() {
        // Reread in onResume, so edits made in the nickname, signature and school screens show up
        // when returning.
        user = IShowDubbingApplication.getInstance().getUser_2();
        modifyUser = new User();
        introduction = getIntent().getStringExtra(KEY_INTRODUCTION);
        return true;
    }

    @Override
    protected void initView() {
        actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this, getString(R.string.text_personal_info), R.drawable.ic_back, 0, null, null);
        actionBarViewHelper.show();

        sexStr  = new String[] {getResources().getString(R.string.text_nothing),getResources().getString(R.string.text_man),getResources().getString(R.string.text_woman)};
        if(user != null){
            ImageLoadHelper.getImageLoader().loadCircleImage(this, niAvatar, user.avatar);
            CLog.e("=========", " user.avatar==" + user.avatar);
            // Out-of-range values would overflow sexStr; for example, sex 5 is reset to 0 and
            // shows the nothing string.
            if(user.sex > 2)
            {
                user.sex = 0;
            }
            tvSex.setText(sexStr[user.sex]);
            tvBirthDay.setText(user.birthday);
            tvArea.setText(LocationUtil.getCityFull(user.area));

            // Identity 0 hides the introduction row entirely.
            if(user.identity == 0){
                findViewById(R.id.rl_introduction).setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected void setView() {
        int[] resIds = new int[]{R.id.rl_avatar,R.id.rl_nickname,R.id.rl_sex,R.id.rl_school,R.id.rl_area
                ,R.id.rl_birthday,R.id.rl_signature, R.id.rl_introduction};
        // Every profile row uses this activity as its click listener, so all taps land in onClick.
        AppUtils.setViewsOnclickListener(resIds,context);

        tvIntroduction.setText(introduction);
    }

    @Override
    public void finish() {
        // Always returns RESULT_OK, on back and on the action bar's left button alike, carrying
        // whatever introduction text is currently shown.
        Intent intent = new Intent();
        intent.putExtra(KEY_INTRODUCTION, tvIntroduction.getText().toString());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The cancel, take_photo and select_from_album ids belong to the avatar menu, which
            // initPicSelectDialog wires to this listener, so cdhGetPic already exists when they
            // arrive.
            case R.id.cancel:
                cdhGetPic.dismiss();
                break;
            case R.id.rl_avatar:
                // Each dialog is built once on first tap and reused afterwards, so its starting
                // selection reflects the user data at that first open.
                if(cdhGetPic == null)
                    initPicSelectDialog();
                cdhGetPic.show();
                break;
            case R.id.rl_nickname:
                Intent intentNObname = new Intent(context,ChangeNicknameActivity.class);
                startActivity(intentNObname);
                break;
            case R.id.rl_sex:
                if(cdhSex == null)
                    initSexSelectDialog();
                cdhSex.show();
                break;
            case R.id.rl_birthday:
                if(cdhTime == null)
                    initTimeSelectDialog();
                cdhTime.show();
                break;
            case R.id.rl_signature:
                Intent intentsignature = new Intent(context,ChangeSignatureActivity.class);
                startActivity(intentsignature);
                break;
            case R.id.rl_introduction:
                // Passes the displayed text as the starting value; the edited text comes back
                // under REQ_CHANGE_INTRODUCTION.
                startActivityForResult(ChangeIntroductionActivity.createIntent(this, tvIntroduction.getText().toString()), REQ_CHANGE_INTRODUCTION);
                break;
            case R.id.rl_school:
                SelectSchoolActivity.startSelectSchoolActivity(context, REQUEST_CODE_SELECT_SCHOOL);
                break;
            case R.id.rl_area:
                if(cdhCity == null)
                    initCitySelectDialog();
                cdhCity.show();
                break;
            case R.id.take_photo:
                cdhGetPic.dismiss();
                // Both picture sources write into the app image cache directory, so they stop with
                // a toast when there is no SD card.
                if(!AppUtils.existSDCard()){
                    ToastUtils.show(context, R.string.toast_has_no_sd_card);
                    return;
                }
                takePhoto();
                break;
            case R.id.select_from_album:
                cdhGetPic.dismiss();
                if(!AppUtils.existSDCard()) {
                    ToastUtils.show(context, R.string.toast_has_no_sd_card);
                    return;
                }
                selectFromAlbum();
                break;
            default:
                break;
        }
    }
    private void initTimeSelectDialog(){
        // Must run before the helper is built so the picker starts at the stored birthday, or at 0
        // values if parsing failed.
        getTimeFromBirthDay();

        SelectTimeViewHelper selectTimeViewHelper = new SelectTimeViewHelper(context,PersonInfoActivity.this,
                birthDayYear, birthDayMonth, birthDayDay);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cdhTime = new CustomDialogHelper(context, R.style.MyDialogStyle);
        cdhTime.setContentView(selectTimeViewHelper.getView(), params);
    }
    private void initSexSelectDialog(){
        // Clamped so the helper never gets an index above 2.
        SelectSexViewHelper selectSexViewHelper = new SelectSexViewHelper(context,PersonInfoActivity.this,Math.min(user.sex, 2));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cdhSex = new CustomDialogHelper(context, R.style.MyDialogStyle);
        cdhSex.setContentView(selectSexViewHelper.getView(), params);
    }

    private void initCitySelectDialog(){
        // Starts the location picker at the user's stored area value.
        SelectLocationViewHelper selectLocationViewHelper = new SelectLocationViewHelper(context,PersonInfoActivity.this,user.area);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cdhCity = new CustomDialogHelper(context, R.style.MyDialogStyle);
        cdhCity.setContentView(selectLocationViewHelper.getView(), params);
    }
    private void getTimeFromBirthDay(){
        try {
            // Expects a yyyy-MM-dd string; for example, "1995-07-23" gives 1995, 7 and 23.
            birthDayYear = Integer.parseInt(user.birthday.substring(0, 4));
            birthDayMonth = Integer.parseInt(user.birthday.substring(5, 7));
            birthDayDay = Integer.parseInt(user.birthday.substring(8, 10));
        }catch (Exception e){

        }
    }

    private void initPicSelectDialog(){
        View v = LayoutInflater.from(context).inflate(R.layout.menu_from_buttom, null);
        int[] resIds = new int[]{R.id.select_from_album,R.id.take_photo,R.id.cancel};
        // The menu buttons are wired to this activity, so their clicks come back through the same
        // onClick switch.
        AppUtils.setViewsOnclickListener(resIds,v, this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cdhGetPic = new CustomDialogHelper(context, R.style.MyDialogStyle);
        cdhGetPic.setContentView(v, params);
    }

    private void selectFromAlbum() {
        // The selection comes back under SELECT_LOCAL_PIC and is read by uploadSelectPicture.
        startActivityForResult(PickPhotoActivity.createIntent(this, 1), SELECT_LOCAL_PIC);
    }

    private void takePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File dir = new File(Constants.APP_IMAGE_CACHE_DIR);
        // Creates the cache directory first so the camera app has somewhere to write the photo.
        if(!dir.exists()){
            dir.mkdirs();
        }
        // A fixed file name, so each new photo overwrites the previous original.
        mImageCaptureUri = Uri.fromFile(new File(Constants.APP_IMAGE_CACHE_DIR,"avatar_ori.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        try {
            // If no camera app handles the intent, the exception is swallowed and nothing further
            // happens.
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void cropPic(Uri mImageCaptureUri){
        // A fixed output file that the CROP_FROM_CAMERA branch reads back by the same name.
        mImageCropUri = Uri.fromFile(new File(Constants.APP_IMAGE_CACHE_DIR,"avatar_crop.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mImageCaptureUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 ask for a square crop to suit the circular avatar.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCropUri);

        startActivityForResult(intent,CROP_FROM_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are all dropped here, so the branches below can assume data
        // was produced.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQ_CHANGE_INTRODUCTION:
                tvIntroduction.setText(data.getStringExtra(KEY_INTRODUCTION));
                break;
            case SELECT_LOCAL_PIC:
                uploadSelectPicture(data);
                break;
            case PICK_FROM_CAMERA:
                // The photo was written to mImageCaptureUri, so it is cropped from there.
                cropPic(mImageCaptureUri);
                break;
            case CROP_FROM_CAMERA:
                // Shows the cropped image at once, before the upload finishes.
                ImageLoadHelper.getImageLoader().loadCircleImageFile(this,niAvatar,Constants.APP_IMAGE_CACHE_DIR + "/avatar_crop.jpg");
                picFile = new File(Constants.APP_IMAGE_CACHE_DIR, "avatar_crop.jpg");
                // The timestamp name keeps each compressed copy separate from earlier ones.
                compressPicFile = new File(Constants.APP_IMAGE_CACHE_DIR, System.currentTimeMillis() + ".jpg") ;
                // Upload starts only if compression reports success; otherwise the local preview
                // stays but nothing is sent.
                if (AppUtils.compressToFile(picFile.getAbsolutePath(), compressPicFile)) {
                    AppUtils.uploadFile(this, compressPicFile.getPath(), user.upload_pictoken, new CallBack() {
                        @Override
                        public void onProcess(long current, long total) {
                        }
                        @Override
                        public void onSuccess(UploadCallRet ret) {
                            if (ret == null)
                                return;
                            // Skips starting a second server update while the previous
                            // UploadAvatarTask is still running.
                            if (!TaskUtils.checkIfFinished(uploadAvatarTask))
                                return;
                            CLog.d(TAG, ret.getKey());
                            // The storage key from the upload is what the server call uses to set
                            // the new avatar.
                            uploadAvatarTask = new UploadAvatarTask(context, ret.getKey()).execute();
                        }

                        @Override
                        public void onFailure(CallRet ret) {
                            // Reports the upload's status code appended to the failure text.
                            ToastUtils.show(activity, getString(R.string.text_upload_failcode) + ret.getStatusCode());
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    private void uploadSelectPicture(Intent data){
        // The picker sets a cancel flag in the result instead of returning a non-OK code.
        boolean cancel = data.getExtras().getBoolean("cancel");
        if(cancel){
            CLog.d(TAG, "uploadSelectPicture cancel");
            return;
        }else{
            List<ImageItem> selectedMap = (List<ImageItem>) data.getSerializableExtra("SELECT_MAP");

            if (selectedMap == null || selectedMap.size() == 0) {
                CLog.d(TAG, "uploadSelectPicture selectedMap == null || selectedMap.size() == 0");
                return;
            }else{
                Collection<ImageItem> imageItems = selectedMap;
                if (imageItems != null) {
                    // only the first selected picture is used
                    for (ImageItem imageItem : imageItems) {
                        CLog.d(TAG, "uploadSelectPicture imagePath:" + imageItem.getImagePath());
                        // Album pictures go through the same crop step, so they also finish in the
                        // CROP_FROM_CAMERA branch and its upload.
                        cropPic(Uri.parse("file://" + imageItem.getImagePath()));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onTimeSelected(int year, int month, int day) {
        cdhTime.dismiss();
        // Zero-pads month and day; for example, 2001, 3 and 9 become "2001-03-09", the same layout
        // getTimeFromBirthDay parses.
        birthday = new StringBuilder().append(year).append("-").append(month<10?"0":"").append(month).append("-").append(day<10?"0":"").append(day).toString();
        tvBirthDay.setText(birthday);

        modifyUser = new User();
        modifyUser.birthday = birthday;
        // The label is updated before the request, so it shows the new date whether or not saving
        // succeeds.
        new ModifyUserInfoTask(context, modifyUser, this).execute();

    }

    @Override
    protected void onResume() {
        user = IShowDubbingApplication.getInstance().getUser_2();
        // Refreshes the fields that are edited in other activities rather than in dialogs.
        tvNickname.setText(user.nickname);
        tvSchool.setText(user.school_str);
        tvSignature.setText(user.signature);
        super.onResume();
    }

    @Override
    public void onSuccess() {
        // Called by ModifyUserInfoTask after a save, and broadcasts that the user data changed.
        BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.USER_DATA");
    }

    @Override
    public void onSexSelected(int sex) {
        cdhSex.dismiss();
        modifyUser = new User();
        // The chosen index goes straight into sexStr and to the server as the sex value.
        tvSex.setText(sexStr[sex]);
        modifyUser.sex = sex;
        new ModifyUserInfoTask(context, modifyUser, this).execute();
    }

    @Override
    public void onLocationSelected(SelectLocationViewHelper.StrStrMap province,
                                   SelectLocationViewHelper.StrStrMap city) {
        cdhCity.dismiss();
        // Shows province and city joined by a middle dot, while only the city key is saved as the
        // area.
        tvArea.setText(province.Value + "\u00b7" +city.Value);

        modifyUser = new User();
        modifyUser.area = city.key;
        new ModifyUserInfoTask(context, modifyUser, this).execute();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    /**
     * Sends the uploaded file key to the server, then shows the avatar URL that comes back.
     */
    private class UploadAvatarTask extends ProgressTask<User> {
        private String fileKey;

        public UploadAvatarTask(Context context, String fileKey) {
            super(context);
            this.fileKey = fileKey;
        }

        @Override
        protected User getData() throws Exception {
            return NetInterface.getInstance().changeAvatar(context, fileKey);
        }

        @Override
        protected void onLoadFinished(User result) {
            // A null result means the change did not go through, so there is no broadcast, image
            // reload or toast.
            if (result == null)
                return;
            // Broadcasts the same user-data action as the other edits.
            BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.USER_DATA");
            ImageLoadHelper.getImageLoader().loadCircleImage(PersonInfoActivity.this, niAvatar, result.avatar);
            ToastUtils.show(context,R.string.toast_success);
        }
    }

}
