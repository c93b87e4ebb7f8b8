/*
 * Lets the user edit an existing chat group's name, description, tags and avatar, then sends the
 * changes to the server. initDatas copies the group's fields into groupEditBeanOld and a copy in
 * groupEditBeanNew. The text watchers and activity results update the copy, and changeCommitButton
 * enables the commit button only while the two differ or a new avatar is pending. A commit can
 * start two independent paths: an avatar path (crop, compress, upload, then UploadPhotoTask) and a
 * text path (GroupEditTask, answered in OnLoadFinished). When both run, the one finishing second
 * closes the screen, and onDestroy broadcasts the group's final state.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.group.groupCreating.GroupTagActivity;
import com.prilavex.peiyin.group.groupCreating.GroupTempBean;
import com.prilavex.peiyin.group.groupTagFormat.GroupTypeAndTagUtils;
import com.prilavex.peiyin.localaImageManager.PickPhotoActivity;
import com.prilavex.peiyin.localaImageManager.entity.ImageItem;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CustomDialogHelper;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.group_edit_activity)
public class GroupEditActivity extends BaseActivity implements View.OnClickListener, OnLoadFinishListener, ActionBarViewHelper.OnActionBarButtonClick {
    private ActionBarViewHelper actionBarViewHelper;
    private TextView tv_commit;

    /**
     * Last result from GroupTagActivity; null until the tag screen has returned once, after which
     * its groupTag list seeds the next tag screen.
     */
    private GroupTempBean groupTempBean;
    /**
     * Request code for the tag screen, distinct from the image codes 3 to 5 so onActivityResult
     * can tell all four results apart.
     */
    private final int SELECT_GROUP_TAG = 6;
    /**
     * Tag ids of the current selection, first parsed from the group's label JSON and later
     * replaced by the tag screen's TagIds extra.
     */
    private String tagIds;
    @InjectView(R.id.group_icon_edit)
    private View groupIconClick;
    @InjectView(R.id.group_name_edit)
    private View groupNameClick;
    @InjectView(R.id.group_tag_edit)
    private View groupTagClick;

    // dialog相关
    private CustomDialogHelper customDialogHelper;

    /**
     * The group travels as a Serializable extra under the key ChatGroup, which initDatas reads
     * back, so both keys must match.
     */
    public static Intent createIntent(Context context, ChatGroup chatGroup) {
        Intent intent = new Intent(context, GroupEditActivity.class);
        intent.putExtra("ChatGroup", chatGroup);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDatas must run first because initViews reads chatGroup to fill the fields.
        initDatas();
        initViews();
    }

    private ChatGroup chatGroup;
    /**
     * Snapshot of the values last known to be saved; starts as the group's values and is replaced
     * after each successful text edit.
     */
    private GroupEditBean groupEditBeanOld;
    /**
     * Working copy the user edits; compared against groupEditBeanOld to decide whether there is
     * anything to commit.
     */
    private GroupEditBean groupEditBeanNew;

    private void initDatas() {
        chatGroup = (ChatGroup) getIntent().getSerializableExtra("ChatGroup");
        tagIds = GroupTypeAndTagUtils.getTagIdStringFromJson(chatGroup.getGroupLabel());

        groupEditBeanOld = new GroupEditBean();
        groupEditBeanOld.id = chatGroup.getGroupId();
        groupEditBeanOld.name = chatGroup.getGroupName();
        groupEditBeanOld.info = chatGroup.getGroupDesc();
        groupEditBeanOld.category_id = GroupTypeAndTagUtils.getGroupTypeIdFromJson(chatGroup.getGroupCategory());
        groupEditBeanOld.tag_id = tagIds;

        // The copy starts equal to the old bean, so the commit button begins disabled.
        groupEditBeanNew = new GroupEditBean(groupEditBeanOld);
    }

    @InjectView(R.id.group_name)
    private EditText etGroupName;
    @InjectView(R.id.group_detail_edit)
    private EditText groupEdit;
    @InjectView(R.id.group_icon)
    private ImageView nivGroupIcon;

    private void initViews() {
        // The right button shows the OK text, becomes tv_commit, and is handled by
        // onRightButtonClick.
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, getString(R.string.text_edit_class_data), R.drawable.ic_back, 0, null, getString(R.string.text_app_ok));
        actionBarViewHelper.show();
        tv_commit = actionBarViewHelper.getTvRight();
        // Stays disabled until changeCommitButton sees a change.
        tv_commit.setEnabled(false);
        etGroupName.setText(chatGroup.getGroupName());
        groupEdit.setText(chatGroup.getGroupDesc());
        ImageLoadHelper.getImageLoader().loadRoundImage(this, nivGroupIcon, chatGroup.getGroupAvatar(), getResources().getDimensionPixelSize(R.dimen.space_group_img_radius), R.drawable.img_default_group_avatar, R.drawable.img_default_group_avatar);
        groupIconClick.setOnClickListener(this);
        groupNameClick.setOnClickListener(this);
        groupTagClick.setOnClickListener(this);
        // Watchers are attached after the fields are filled, so the initial setText calls do not
        // count as edits.
        etGroupName.addTextChangedListener(nameWatcher);
        groupEdit.addTextChangedListener(msgWatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both image sources write to the image cache directory, so without an SD card only a
            // toast is shown.
            case R.id.take_photo:
                customDialogHelper.dismiss();
                if (AppUtils.existSDCard()) {
                    takePhoto();
                } else {
                    ToastUtils.show(this, R.string.toast_has_no_sd_card);
                }
                break;

            case R.id.select_from_album:
                customDialogHelper.dismiss();
                if (AppUtils.existSDCard()) {
                    selectFromAlbum();
                } else {
                    ToastUtils.show(this, R.string.toast_has_no_sd_card);
                }
                break;
            case R.id.cancel:
                customDialogHelper.dismiss();
                break;

            case R.id.group_icon_edit:
                // The picker dialog is built on the first avatar tap and reused after that.
                if (customDialogHelper == null) {
                    initPicSelectDialog();
                }
                customDialogHelper.show();
                break;

            case R.id.group_tag_edit:
                GroupTempBean groupTempBean = new GroupTempBean();
                groupTempBean.groupName = chatGroup.getGroupName();
                groupTempBean.groupType = GroupTypeAndTagUtils.getGroupTypeFromJson(chatGroup.getGroupCategory());
                // Once a tag result has come back, reopening the tag screen shows the tags picked
                // last time rather than the stored ones.
                if (this.groupTempBean == null || this.groupTempBean.groupTag == null) {
                    groupTempBean.groupTag = GroupTypeAndTagUtils.getTagListFromJson(chatGroup.getGroupLabel());
                } else {
                    groupTempBean.groupTag = this.groupTempBean.groupTag;
                }
                startActivityForResult(GroupTagActivity.createIntent(this, groupTempBean), SELECT_GROUP_TAG);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化图片选择dialog
     */
    @SuppressLint("InflateParams")
    private void initPicSelectDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.menu_from_buttom, null);
        // The dialog's three buttons route back to this activity's onClick.
        AppUtils.setViewsOnclickListener(new int[]{R.id.select_from_album, R.id.take_photo, R.id.cancel}, v, this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        customDialogHelper = new CustomDialogHelper(this, R.style.MyDialogStyle);
        customDialogHelper.setContentView(v, params);
    }

    private final int SELECT_LOCAL_PIC = 3;
    private final int PICK_FROM_CAMERA = 4;
    private final int CROP_FROM_CAMERA = 5;

    /**
     * Fixed capture target: each camera shot overwrites avatar_ori.jpg, which is then handed to
     * the cropper.
     */
    private Uri mImageCaptureUri = null;

    /**
     * 激活相机操作
     */
    private void takePhoto() {
        // 用于保存调用相机拍照后所生成的文件
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File dir = new File(Constants.APP_IMAGE_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        mImageCaptureUri = Uri.fromFile(new File(Constants.APP_IMAGE_CACHE_DIR, "avatar_ori.jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        try {
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {

        }
    }

    /**
     * 从相册中选取
     */
    private void selectFromAlbum() {
        startActivityForResult(PickPhotoActivity.createIntent(this, 1), SELECT_LOCAL_PIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled camera, crop or tag screen leaves all
        // state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //从相册选择图片
                case SELECT_LOCAL_PIC:
                    uploadSelectPicture(data);
                    break;

                // The camera wrote its photo to mImageCaptureUri, so the crop starts from that
                // file rather than from the returned intent.
                case PICK_FROM_CAMERA:
                    //进入图片裁剪
                    cropPic(mImageCaptureUri);
                    break;

                // The cropper wrote to picFile, set in cropPic; the new avatar is then shown and
                // flagged as pending upload with headIconIsChange 1.
                case CROP_FROM_CAMERA:
                    if (data != null) {
                        //更新界面上显示的图片
                        ImageLoadHelper.getImageLoader().loadRoundImage(this, nivGroupIcon, picFile.getAbsolutePath(), getResources().getDimensionPixelSize(R.dimen.space_group_img_radius),
                                R.drawable.img_default_group_avatar, R.drawable.img_default_group_avatar);
                        groupEditBeanNew.headIconIsChange = 1;
                    } else {
                        // A crop without result data also skips the button refresh below.
                        return;
                    }
                    break;
                // The tag ids go into the edited bean, so a changed selection enables the commit
                // button through isSame.
                case SELECT_GROUP_TAG:
                    tagIds = data.getStringExtra("TagIds");
                    groupTempBean = (GroupTempBean) data.getSerializableExtra("GroupTempBean");
                    groupEditBeanNew.tag_id = tagIds;
                    break;
            }
            // Each handled result re-evaluates the commit button.
            changeCommitButton();
        }

    }

    @SuppressWarnings("unchecked")
    private void uploadSelectPicture(Intent data) {
        // The picker reports a user cancel through a boolean extra; when it is set, nothing is
        // cropped.
        boolean cancel = data.getExtras().getBoolean("cancel");
        if (!cancel) {
            List<ImageItem> selectedMap = (List<ImageItem>) data.getSerializableExtra("SELECT_MAP");
            if (selectedMap != null && selectedMap.size() != 0) {
                Collection<ImageItem> imageItems = selectedMap;
                if (imageItems != null) {
                    // 只裁剪第一张图片
                    Iterator<ImageItem> iterator = imageItems.iterator();
                    if (iterator.hasNext()) {
                        ImageItem imageItem = iterator.next();
                        Uri imageUri = Uri.parse("file://" + imageItem.getImagePath());
                        cropPic(imageUri);
                    }
                }
            }
        }
    }

    /**
     * Holds the avatar change task so commitHearIcon can check it before starting another.
     */
    private AsyncTask<?, ?, ?> uploadPhotoTask;
    /**
     * Crop output for the avatar, given a timestamped name in cropPic.
     */
    private File picFile = null;
    /**
     * Compressed copy of picFile; this is the file that is uploaded.
     */
    private File compressPicFile = null;

    private void commitHearIcon() {
        // Runs only when TaskUtils.checkIfFinished accepts the previous uploadPhotoTask.
        if (TaskUtils.checkIfFinished(uploadPhotoTask)) {
            compressPicFile = new File(Constants.APP_IMAGE_CACHE_DIR, System.currentTimeMillis() + ".jpg");
            // If compression fails the method returns quietly and headIconIsChange stays 1, so the
            // avatar path never closes the screen.
            if (!AppUtils.compressToFile(picFile.getAbsolutePath(), compressPicFile)) {
                return;
            }
            // The compressed file is uploaded with upload_pictoken from getUser_2(); the key
            // returned by storage, not the file, is what the server later links to the group.
            AppUtils.uploadFile(activity, compressPicFile.getPath(), IShowDubbingApplication.getInstance().getUser_2().upload_pictoken, new CallBack() {

                @Override
                public void onProcess(long current, long total) {

                }

                @Override
                public void onSuccess(UploadCallRet ret) {
                    if (ret != null) {
                        // The storage key goes to UploadPhotoTask, which asks the server to set it
                        // as the group avatar.
                        uploadPhotoTask = new UploadPhotoTask(activity, ret.getKey()).execute();
                    }
                }

                @Override
                public void onFailure(CallRet ret) {
                    // On failure the status code is appended to the message, and the pending flag
                    // stays 1.
                    ToastUtils.show(activity, getString(R.string.text_upload_failcode) + ret.getStatusCode());
                }
            });

        }
    }

    private void changeCommitButton() {
        // Disabled when nothing differs from the saved snapshot, or when the name is empty; a
        // pending avatar counts as a difference. Example: typing a name back to its old value with
        // no new avatar disables it again.
        if ((groupEditBeanOld.isSame(groupEditBeanNew) && groupEditBeanOld.headIconIsChange == groupEditBeanNew.headIconIsChange) || etGroupName.getText().toString().length() == 0) {
            tv_commit.setEnabled(false);
        } else {
            tv_commit.setEnabled(true);
        }
    }

    TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit updates the working bean and refreshes the button.
            groupEditBeanNew.name = s.toString();
            changeCommitButton();
        }
    };
    TextWatcher msgWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            groupEditBeanNew.info = s.toString();
            changeCommitButton();
        }
    };

    //裁剪图片方法实现
    private void cropPic(Uri uri) {
        // Uses the system crop action with a 1:1 ratio; the result is written to picFile rather
        // than returned in the intent, and comes back as CROP_FROM_CAMERA.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // A timestamped name gives each crop its own file; any file already there is deleted.
        picFile = new File(Constants.APP_IMAGE_CACHE_DIR, "groupPhoto" + System.currentTimeMillis() + ".jpg");
        if (picFile.exists()) {
            picFile.delete();
        }
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("output", Uri.fromFile(picFile));
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, CROP_FROM_CAMERA);
    }

    /**
     * 上传图像任务
     */
    private class UploadPhotoTask extends ProgressTask<GroupImageUrl> {
        private String fileKey;

        public UploadPhotoTask(Context context, String fileKey) {
            super(context);
            this.fileKey = fileKey;
        }

        @Override
        protected GroupImageUrl getData() throws Exception {
            // Sends the uploaded file key with the group id; the reply carries the new image
            // address.
            return NetInterface.getInstance().changeGroupAvatar(fileKey, chatGroup.getGroupId());
        }

        @Override
        protected void onLoadFinished(GroupImageUrl t) {
            // A reply without an image is ignored, leaving headIconIsChange at 1.
            if (t != null && t.image != null) {
                ToastUtils.show(context, R.string.toast_modify_succeed);
                chatGroup.setGroupAvatar(t.image);
                // Receivers get the new address under the url extra.
                BroadCastReceiverUtil.sendBroadcast(GroupEditActivity.this, "com.prilavex.moviepeiyin.intent.action.CHANGE_AVATAR_GROUP_SUCCESS", "url", t.image);
                // Clearing the flag ends the avatar path. If the text path has already saved, or
                // had nothing to save, the beans match and the screen closes here; otherwise
                // OnLoadFinished closes it.
                groupEditBeanNew.headIconIsChange = 0;
                if (groupEditBeanOld.isSame(groupEditBeanNew)) {
                    finish();
                }
            }
        }
    }

    /**
     * 修改头像和介绍后返回处理
     */
    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // Only results tagged GroupEditTask are handled, matching the name that task passes.
        if ("GroupEditTask".equals(taskName)) {
            ChatGroup temp = (ChatGroup) result;
            // Copies the server's values into the local group before saving it and broadcasting
            // it, so the database and receivers both get the saved state. The avatar is left to
            // UploadPhotoTask while its upload is pending.
            if (groupEditBeanNew.headIconIsChange == 0) {
                chatGroup.setGroupAvatar(temp.getGroupAvatar());
            }
            chatGroup.setGroupName(temp.getGroupName());
            chatGroup.setGroupLabel(temp.getGroupLabel());
            chatGroup.setGroupDesc(temp.getGroupDesc());
            DataBaseHelper.getInstance().saveOrUpdateChatGroup(chatGroup);
            BroadCastReceiverUtil.sendBroadcast(this, "com.prilavex.moviepeiyin.intent.action.CHANGE_GROUP_SUCCESS", "ChatGroup", chatGroup);
            ToastUtils.show(this, R.string.toast_modify_succeed);
            // The snapshot now equals the edits, so a later UploadPhotoTask sees isSame true and
            // can close the screen; the copy's headIconIsChange is 0.
            groupEditBeanOld = new GroupEditBean(groupEditBeanNew);
            // Example: name and avatar both changed and the text reply arrives first; the flag is
            // still 1, so the screen stays open for UploadPhotoTask.
            if (groupEditBeanNew.headIconIsChange == 0) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every exit, saved or not, using the group as it stands then and the uid from
        // getUser_2().
        UnprogressedMatter matter = UnprogressedMatter.createUnprogressMatterFromGroup(getApplicationContext(), chatGroup, IShowDubbingApplication.getInstance().getUser_2().uid);
        if (matter != null) {
            // 发送广播
            sendBroadcast(matter);
        }
        // Sent whether or not a matter was created.
        BroadCastReceiverUtil.sendBroadcast(this, "com.prilavex.moviepeiyin.intent.action.NEW_GROUP_CREATE", "key_chat_group", chatGroup);
        super.onDestroy();
    }

    // 发送广播
    private void sendBroadcast(UnprogressedMatter matter) {
        Intent intent = new Intent();
        // The message type and the matter travel as extras under these keys.
        intent.setAction("com.prilavex.peiyin.services.message.WAIT_PROCESS_NOTIFICATION");
        intent.putExtra("key_system_message_type", "key_system_wait_proocess");
        intent.putExtra("key_system_message_data", matter);
        BroadCastReceiverUtil.sendBroadcast(this, intent);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // Checks run in order: empty name, all digits, then emoji in the name or description. The
        // first failure shows its toast and nothing is sent.
        String name = etGroupName.getText().toString();
        if (name.length() == 0) {
            ToastUtils.show(this, R.string.toast_name_not_null);
        } else if (AppUtils.checkIsAllDigit(name)) {
            ToastUtils.show(this, getResources().getString(R.string.toast_cannotbefullnumber));
        } else if (AppUtils.checkIsEmoji(name) || AppUtils.checkIsEmoji(groupEdit.getText().toString())) {
            ToastUtils.show(this, getResources().getString(R.string.toast_cannotbeemoji));
        } else {
            // The avatar and text paths start independently; one tap may run either or both.
            if (groupEditBeanNew.headIconIsChange == 1) {
                commitHearIcon();
            }
            // Text is sent only when it differs from the saved snapshot, so an avatar-only change
            // never calls editGroupInfo.
            if (!groupEditBeanOld.isSame(groupEditBeanNew))
                new GroupEditTask(this, this, groupEditBeanNew).execute();
        }
    }
}
