/*
 * Shows a talk-time rating image and description, and shares a ShareEntity through ShareUtils when
 * a button in the share list is tapped. onCreate reads the launching Intent, turns the talk time
 * in whole minutes into a Level, and fills the ShareEntity; the avatar bitmap is added later by an
 * asynchronous Glide load. uploadSharePicture is a two-step chain: AppUtils.uploadFile sends the
 * level image with the user's upload token, then UploadPictureToOwnServer stores the returned key
 * under cid. Only when that second step returns a result are isOk set and the last chosen share
 * way shared again. The file also holds two adapters, one for a cover-flow and one for indicator
 * dots, that the activity's own code does not use.
 */
package com.prilavex.peiyin.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.WaitDialog;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.ShareUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.fancycoverflow.FancyCoverFlowAdapter;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.UploadCallRet;
import com.brivirix.loginshare.entity.ShareEntity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 按对话时长显示等级并分享
 * 上传截图：1、上传到七牛，返回七牛上的key，2、保存到自己的服务器
 */
@ContentView(R.layout.activity_share_talk)
public class ShareTalkActivity extends BaseActivity implements ActionBarViewHelper.OnActionBarButtonClick {

    /**
     * Extra keys written by the createIntent factories and read in onCreate; the name extra is
     * written, but onCreate takes the name from the application user instead.
     */
    public static final String KEY_COVER = "cover";
    public static final String KEY_NAME = "name";
    public static final String KEY_SHARE_URL = "share_url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TALKTIME = "talk_time";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CID = "cid";
    @InjectView(R.id.share_image)
    ImageView image;
    @InjectView(R.id.share_desc)
    TextView desc;
    @InjectView(R.id.share_list)
    LinearLayout shareList;
    /**
     * Chosen once in onCreate from the talk time, and read again by uploadSharePicture for the
     * image to upload.
     */
    private Level level;
    /**
     * 对话时长，单位秒
     */
    private long time;

    /**
     * 用户名称
     */
    private String name;

    /**
     * 老师cover，分享头像
     */
    private String teacherAvatar;
    /**
     * 分享标题
     */
    private String shareTitle;
    /**
     * 分享内容
     */
    private String shareContent;


    /**
     * 截图保存时使用的ID
     */
    private long cid;
    /**
     * 分享对象
     */
    private ShareEntity shareEntity;
    /**
     * 是否已经上传完成
     */
    private boolean isOk = false;
    /**
     * 要分享的方式
     */
    private int way = 1;
    /**
     * Created on the first upload and reused, so hideWaitDialog can set its message and dismiss it
     * later.
     */
    private WaitDialog dialog;

    /**
     * Short form that sets only cover and type, so onCreate falls back to 60 seconds of talk time
     * and cid 0, and title, content and share URL are null.
     */
    public static Intent createIntent(Context context, String cover, int type) {
        Intent intent = new Intent(context, ShareTalkActivity.class);
        intent.putExtra(KEY_COVER, cover);
        intent.putExtra(KEY_TYPE, type);
        return intent;
    }

    /**
     * Builds on the short factory; the type extra it passes along is not read by onCreate.
     */
    public static Intent createIntent(Context context, String name, String cover, String shareUrl, int type, String title, String content, long talk_time, long cid) {
        Intent intent = createIntent(context, cover, type);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CONTENT, content);
        intent.putExtra(KEY_TALKTIME, talk_time);
        intent.putExtra(KEY_NAME, name);
        intent.putExtra(KEY_SHARE_URL, shareUrl);
        intent.putExtra(KEY_CID, cid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // When the extra is missing the default is 60 seconds, which is 1 minute and so the first
        // level.
        time = getIntent().getLongExtra(KEY_TALKTIME, 1 * 60);
        // Must run before getLevel, because each Level copies the name field when it is built.
        name = IShowDubbingApplication.getInstance().getUser_2().nickname;
        teacherAvatar = getIntent().getStringExtra(KEY_COVER);
        shareTitle = getIntent().getStringExtra(KEY_TITLE);
        shareContent = getIntent().getStringExtra(KEY_CONTENT);
        cid = getIntent().getLongExtra(KEY_CID, 0);
        // Integer division drops the seconds, so 299 seconds gives 4 minutes and the second level.
        int m = (int) (time / 60);
        level = getLevel(m);
        Glide.with(this).load(level.imageUrl).fitCenter().into(image);
        desc.setText(level.toString());
        // Every child gets the same listener, and each child's tag must hold an integer string,
        // because the click handler parses it.
        for (int i = 0; i < shareList.getChildCount(); i++) {
            shareList.getChildAt(i).setOnClickListener(shareClick);
        }
        shareEntity = new ShareEntity();
        shareEntity.title = shareTitle;
        shareEntity.text = shareContent;
        shareEntity.webUrl = getIntent().getStringExtra(KEY_SHARE_URL);
        shareEntity.avatarUrl = teacherAvatar;
        // Loads in the background; avatarBitmap stays unset until Glide delivers the bitmap, so an
        // early share goes without it.
        Glide.with(this).load(teacherAvatar).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                shareEntity.avatarBitmap = resource;
            }
        });
    }

    private View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Kept in the field so that savePictureToOwnServer can repeat the same share after a
            // successful upload; a missing or non-numeric tag throws here.
            way = Integer.parseInt(v.getTag().toString());
            share(way);
        }
    };

    /**
     * 将按钮的分享方式转换为ShareUtils的分享类型
     */
    private void share(int way) {
        // Button ways map to ShareUtils types as 1→3, 2→2, 3→4, 4→1 and 5→0; any other way keeps
        // the default 3, the same as way 1.
        int type = 3;
        switch (way) {
            case 1:
                type = 3;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 4;
                break;
            case 4:
                type = 1;
                break;
            case 5:
                type = 0;
                break;
            default:
                break;
        }
        ShareUtils shareUtils = new ShareUtils(this, shareEntity);
        shareUtils.share(type);
    }

    /**
     * Minutes 0–3 give level 1 (6000, 60%), 4–5 level 2, 6–7 level 3, 8–9 level 4, and 10 or more
     * gives level 5 (10000, 98%). For example, 7 minutes gives img3 with 8000 and 80; a negative
     * count also falls to the default, level 5.
     */
    private Level getLevel(int i) {
        Level level = null;
        switch (i) {
            case (0):
            case (1):
            case (2):
            case (3):
                level = new Level("file:///android_asset/img1.png", name, getString(R.string.sharetalk_share_level1), 6000, 60);
                break;
            case (4):
            case (5):
                level = new Level("file:///android_asset/img2.png", name, getString(R.string.sharetalk_share_level2), 7000, 70);
                break;
            case (6):
            case (7):
                level = new Level("file:///android_asset/img3.png", name, getString(R.string.sharetalk_share_level3), 8000, 80);
                break;
            case (8):
            case (9):
                level = new Level("file:///android_asset/img4.png", name, getString(R.string.sharetalk_share_level4), 9000, 90);
                break;
            default:
                level = new Level("file:///android_asset/img5.png", name, getString(R.string.sharetalk_share_level5), 10000, 98);
                break;
        }
        return level;
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    /**
     * Nothing happens here, because the action bar is built with no right button icon.
     */
    @Override
    public void onRightButtonClick() {
    }

    /**
     * 1、上传到七牛
     * 2、保存到自己的服务器
     */
    private void uploadSharePicture() {
        if (dialog == null) {
            dialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        }
        dialog.show();
        // Uploads the level's asset image using the current user's upload_pictoken; the callbacks
        // move on to the server save, or to the failure message.
        AppUtils.uploadFile(this, level.imageUrl, IShowDubbingApplication.getInstance().getUser_2().upload_pictoken, new CallBack() {

            @Override
            public void onProcess(long current, long total) {

            }

            @Override
            public void onSuccess(UploadCallRet uploadCallRet) {
                // Only the storage key is passed on, and it becomes the pic_url that is saved
                // against cid.
                String url = uploadCallRet.getKey();
                savePictureToOwnServer(url);
            }

            @Override
            public void onFailure(CallRet callRet) {
                // Logs the exception text, then shows the failure message before the dialog
                // closes.
                CLog.d("----qiniu exception", callRet.getException() + "");
                hideWaitDialog("上传图片失败！");
            }
        });
    }

    /**
     * 成功之后 保存 截图到自己的服务器上
     */
    private void savePictureToOwnServer(String url) {
        // The task runs without its own progress dialog because the WaitDialog from
        // uploadSharePicture is still showing.
        new UploadPictureToOwnServer(this, cid, url, new OnLoadFinishListener() {
            @Override
            public void OnLoadFinished(String taskName, Object result) {
                // A null result counts as failure; on success isOk is set and the stored way is
                // shared again.
                if (result != null) {
                    CLog.d("------", "上传骑牛成功");
                    isOk = true;
                    hideWaitDialog("上传图片成功");
                    share(way);
                } else {
                    hideWaitDialog("上传图片失败");
                }
            }
        }).execute();
    }

    /**
     * 显示消息1秒后关闭对话框
     */
    private void hideWaitDialog(String msg) {
        // The image view only serves to post the delayed dismiss, so both the dialog and the view
        // must exist; the message stays up for 1000 ms.
        if (dialog != null && image != null) {
            dialog.setMessage(msg);
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1000);
        }
    }

    private void initActionBar() {
        // Sets the title "分享" and a close icon as the left button, which calls finish through
        // onLeftButtonClick.
        ActionBarViewHelper helper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                "分享", R.drawable.ic_share_close, 0, null, null);
        helper.show();
    }

    /**
     * Each item is an Integer resource id or a String URL for Glide. Each view is 43% of the
     * screen width, for example 1080 px × 0.43 = 464 px after truncation.
     */
    public class CardAdapter extends FancyCoverFlowAdapter {

        private Context mCtx;
        private List<Object> mTeacherTypeList;
        private int width;

        public CardAdapter(Context ctx, List<Object> teacherTypeList) {
            mCtx = ctx;
            mTeacherTypeList = teacherTypeList;
            width = (int) (mCtx.getResources().getDisplayMetrics().widthPixels * 0.43);
        }

        @Override
        public int getCount() {
            return mTeacherTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTeacherTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup) {
            // A recycled view is assumed to be the ImageView this adapter built earlier.
            ImageView imageView = reuseableView == null ? null : (ImageView) reuseableView;
            if (reuseableView == null) {
                imageView = new ImageView(mCtx);
                Gallery.LayoutParams lp = new Gallery.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(lp);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                reuseableView = imageView;
            }
            Object o = mTeacherTypeList.get(position);
            // Items of any other type load nothing, so a recycled view keeps its earlier image.
            if (o instanceof Integer) {
                Glide.with(mCtx).load((Integer) o).into(imageView);
            } else if (o instanceof String) {
                Glide.with(mCtx).load((String) o).into(imageView);
            }
            return reuseableView;
        }
    }

    /**
     * Dot indicator adapter: the Point list sets only the count, and getView marks a dot by
     * comparing with selectedPosition, not Point.isSelected, so the first dot is selected by
     * default.
     */
    public static class PointsAdapter extends BaseAdapter {

        private static final String TAG = PointsAdapter.class.getSimpleName();

        public static class Point {
            public boolean isSelected;
        }

        private class ViewHolder {
            ImageView imageView;
        }

        private LayoutInflater mInflater;
        private List<Point> mPoints;
        public int selectedPosition;

        /**
         * A count of zero or less leaves the list empty, so getCount returns 0.
         */
        public PointsAdapter(Context context, int pointNum) {
            mInflater = LayoutInflater.from(context);
            mPoints = new ArrayList<>();
            if (pointNum > 0) {
                for (int i = 0; i < pointNum; i++) {
                    Point point = new Point();
                    point.isSelected = false;
                    mPoints.add(point);
                }
            }
        }

        /**
         * 设置选择位置
         */
        public void setItemSelected(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The root of point_lay must be an ImageView, because it is cast directly and kept
                // in the holder.
                convertView = mInflater.inflate(R.layout.point_lay, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Exactly one dot is marked when selectedPosition is in range, and none when it is
            // not.
            if (position == selectedPosition) {
                viewHolder.imageView.setSelected(true);
            } else {
                viewHolder.imageView.setSelected(false);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return mPoints != null ? mPoints.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            return mPoints != null && position >= 0 && position < mPoints.size() ? mPoints.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Holds the image URL and the values for the share description of one talk-time level.
     */
    static class Level {
        String imageUrl;
        String desc;
        String name;
        /**
         * 分享描述中显示的分数
         */
        int point;
        /**
         * 分享描述中显示的百分比
         */
        int percent;

        public Level(String imageUrl, String name, String desc, int point, int percent) {
            this.imageUrl = imageUrl;
            this.name = name;
            this.desc = desc;
            this.point = point;
            this.percent = percent;
        }

        @Override
        public String toString() {
            // The sharetalk_share_content string must take four arguments in this order: name,
            // point, percent and desc.
            String text = String.format(IShowDubbingApplication.getInstance().getResources().getString(R.string.sharetalk_share_content),
                    name, point, percent, desc);
            return text;
        }
    }

    /**
     * Background task that saves the uploaded picture key against cid through NetInterface, then
     * reports the Result to the listener under the task name "UploadPictureToOwnServer".
     */
    static class UploadPictureToOwnServer extends ProgressTask<Result> {

        long cid;
        String pic_url;
        OnLoadFinishListener listener;

        public UploadPictureToOwnServer(Context context, long cid, String pic_url, OnLoadFinishListener listener) {
            super(context);
            this.cid = cid;
            this.pic_url = pic_url;
            this.listener = listener;
            setShowProgressDialog(false);
        }

        @Override
        protected Result getData() throws Exception {
            // Runs in getData, the task's network step; its Result, which may be null, reaches
            // onLoadFinished.
            return NetInterface.getInstance().saveScreenshot(cid, pic_url);
        }

        @Override
        protected void onLoadFinished(Result result) {
            // The listener is optional; without one the result is dropped.
            if (listener != null) {
                listener.OnLoadFinished("UploadPictureToOwnServer", result);
            }
        }
    }
}
