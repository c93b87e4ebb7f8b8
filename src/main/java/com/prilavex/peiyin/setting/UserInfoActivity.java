/*
 * Shows another user's profile from a SpaceInfo passed in the intent, with an avatar that can be
 * enlarged into a zoomable full-screen view and a button that opens a chat. createIntent puts in
 * the two extras that initParams needs, and initParams returns false if either is missing. The
 * enlarged avatar is shown from the small avatar's click, and hidden by tapping the image or
 * pressing Back.
 */
package com.prilavex.peiyin.setting;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.database.message.ChatMessage;
import com.prilavex.peiyin.model.SpaceInfo;
import com.prilavex.peiyin.space.message.user.UserMessageActivity;
import com.prilavex.peiyin.util.LocationUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import photoview.PhotoView;
import photoview.PhotoViewAttacher;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity2 implements ActionBarViewHelper.OnActionBarButtonClick{
    private SpaceInfo info;
    private int uid;
    @InjectView(R.id.avatar)           private ImageView niAvatar;
    @InjectView(R.id.avatar_big)       private PhotoView ivAvatarBIg;
    @InjectView(R.id.sex)              private ImageView ivSex;
    @InjectView(R.id.nickname)         private TextView tvNickName;
    @InjectView(R.id.area)             private TextView tvArea;
    @InjectView(R.id.school)           private TextView tvSchool;
    @InjectView(R.id.birthday)         private TextView tvBirthday;
    @InjectView(R.id.signature)        private TextView tvSignature;
    private ActionBarViewHelper actionBarViewHelper;
    /**
     * Indexed by info.sex: 1 gives the male icon, 2 the female icon, and 0 gives resource id 0, so
     * no icon.
     */
    int[] sexDrawable = {0,R.drawable.ic_male_circle,R.drawable.ic_female_circle};

    public static Intent createIntent(Context context,SpaceInfo info,int uid){
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("spaceinfo",info);
        intent.putExtra("uid",uid);
        return intent;
    }
    @Override
    protected boolean initParams() {
        this.info = (SpaceInfo)getIntent().getSerializableExtra("spaceinfo");
        // -1 is the default that marks a missing uid.
        this.uid = getIntent().getIntExtra("uid",-1);
        if(info == null || uid == -1)return false;
        return true;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void setView() {
        actionBarViewHelper = new ActionBarViewHelper(context,getSupportActionBar(),this,getString(R.string.text_detail_info), R.drawable.ic_back, 0, null, null);
        actionBarViewHelper.show();
        if(info.avatar != null) {
            ImageLoadHelper.getImageLoader().loadCircleImage(this, niAvatar, info.avatar);

        }
        ivAvatarBIg.setOnViewTapListener(bigImageOnTabClick);

        tvNickName.setText(info.nickname);
        tvArea.setText(LocationUtil.getCityFull(info.area));
        tvSchool.setText(info.school_str);
        // The date "0000-00-00" is shown as empty, and so is a signature of "0".
        if("0000-00-00".equals(info.birthday))info.birthday = "";
        tvBirthday.setText(info.birthday);
        if("0".equals(info.signature))info.signature = "";
        tvSignature.setText(info.signature);
        // The modulo keeps larger codes inside the three-entry array; for example, sex 4 gives 4 %
        // 3 = 1, the male icon.
        ivSex.setImageResource(sexDrawable[info.sex % sexDrawable.length]);

        // The chat button is hidden when the profile belongs to the signed-in user.
        if(uid == IShowDubbingApplication.getInstance().getUser_2().uid){
            findViewById(R.id.talk).setVisibility(View.GONE);
        }else{
            findViewById(R.id.talk).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.avatar:
            // The avatar is loaded into the big view on each click, just before it is shown.
            ImageLoadHelper.getImageLoader().loadCircleImage(this, ivAvatarBIg, info.avatar);
            showBigAvatar();
            break;
        case R.id.talk:
            // The chat opens only when the avatar and nickname are present, but the analytics
            // event is logged either way.
            if(info != null && info.avatar != null && info.nickname != null){
                ChatMessage message = new ChatMessage();
                message.setUserId("" + uid);
                message.setUserName(info.nickname);
                message.setUserAvatarUrl(info.avatar);
                startActivity(UserMessageActivity.createIntent(context, message));
            }
            YouMengEvent.youMengEvent("Personalpage", "Tap", "message");
            break;
        case R.id.avatar_big:
            // A click hides the big view at once, without the zoom-out animation that
            // hideBigAvatar plays.
            ivAvatarBIg.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }

    }
    private PhotoViewAttacher.OnViewTapListener  bigImageOnTabClick  = new PhotoViewAttacher.OnViewTapListener(){

        @Override
        public void onViewTap(View view, float x, float y) {
            if(ivAvatarBIg.getVisibility() == View.VISIBLE)hideBigAvatar();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the enlarged avatar, and only leaves the screen when the avatar is
        // already hidden.
        if(keyCode == KeyEvent.KEYCODE_BACK && ivAvatarBIg.getVisibility() == View.VISIBLE){
            hideBigAvatar();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The action bar is restored here because showBigAvatar hides it while the image fills the
     * screen.
     */
    private void hideBigAvatar() {
        actionBarViewHelper.show();
        ivAvatarBIg.startAnimation(AnimationUtils.loadAnimation(context,R.anim.zoom_out));
        ivAvatarBIg.setVisibility(View.INVISIBLE);
    }
    private void showBigAvatar(){
        actionBarViewHelper.hide();
        ivAvatarBIg.setVisibility(View.VISIBLE);
        ivAvatarBIg.startAnimation(AnimationUtils.loadAnimation(context,R.anim.zoom_in));
    }
	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		
	}

}
