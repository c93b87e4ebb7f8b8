/*
 * Shows the signed-in user's referral card. Once the view exists it asks GetQRCodeTask for the
 * user's recommendation data. onSuccess then fills in the avatar, nickname, spread count and
 * notice text, and draws a QR image from the returned spread URL. That same URL is kept in
 * shareUrl, and the share button does nothing until it is set. share builds a ShareEntity around
 * the URL and hands it to ShareUtils.
 */
package com.prilavex.peiyin.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.CreateQRImage;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.model.RecommendInfo;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.task.GetQRCodeTask;
import com.prilavex.peiyin.util.ShareUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.brivirix.loginshare.entity.ShareEntity;

import roboguice.inject.InjectView;

public class MyQRCodeFragment extends BaseFragment implements GetQRCodeTask.ITaskResult,View.OnClickListener{
	private Activity context;
	@InjectView(R.id.head_icon)private ImageView icon;
	@InjectView(R.id.myqrcodetitle)private TextView myqrcodetitle;
	@InjectView(R.id.head_icon_little)private ImageView icon_little;
	@InjectView(R.id.name)private TextView name;
	@InjectView(R.id.num)private TextView num;
	@InjectView(R.id.qrcode)private ImageView qrcode;
	@InjectView(R.id.qrcodedescribe)private TextView qrcodedescribe;
	@InjectView(R.id.toldyourfriend)private Button toldyourfriend;
	private String shareUrl;
    public static MyQRCodeFragment newInstance() {
        MyQRCodeFragment showFragment = new MyQRCodeFragment();
        return showFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_qrcode_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }
    /**
     * Runs when GetQRCodeTask delivers its data. The avatar goes into both the large and the small
     * circle view, and the title is the nickname followed by the localized suffix string.
     */
    @Override
    public void onSuccess(RecommendInfo recommendInfo) {
    	ImageLoadHelper.getImageLoader().loadCircleImage(this, icon, recommendInfo.avatar);
    	ImageLoadHelper.getImageLoader().loadCircleImage(this, icon_little, recommendInfo.avatar);
    	name.setText(recommendInfo.nickname);
    	String sucnum=recommendInfo.spreads;
    	num.setText(sucnum);
    	myqrcodetitle.setText(recommendInfo.nickname+getResources().getString(R.string.text_my_qrcode));
    	qrcodedescribe.setText(recommendInfo.spread_notice);
    	// Stored before the QR code is drawn, so onClick shares the same URL that the image
    	// encodes.
    	shareUrl=recommendInfo.spread_url;
    	CreateQRImage createQRImageTest = new CreateQRImage(qrcode);
    	createQRImageTest.createQRImage(recommendInfo.spread_url);
    }
	 private void init(){
		 toldyourfriend.setOnClickListener(this);
		 setUserView(IShowDubbingApplication.getInstance().getUser_2());
	 }
	 /**
	  * With no user or no avatar, no request is made, the card keeps its layout defaults and
	  * shareUrl stays null. The uid becomes a string by concatenation with an empty string.
	  */
	 private void setUserView(User user) {
	        if (user == null || user.avatar == null)
	            return;
	        new GetQRCodeTask(getActivity(),this,user.uid+"").execute();
	 }

	/**
	 * Only toldyourfriend is registered with this listener here, so the view id is not checked. A
	 * null or empty shareUrl means the data has not arrived yet, and the tap is ignored.
	 */
	@Override
	public void onClick(View view) {
			if(shareUrl!=null&&!"".equals(shareUrl)){
				share();
			}
	}
	public void share(){
		Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.img_ishow_share);
		ShareEntity shareEntity=new ShareEntity();
		shareEntity.webUrl=shareUrl;
		shareEntity.text=getString(R.string.text_recommend_shenqi);
		shareEntity.title=getString(R.string.title_love_qupeiyin);
		shareEntity.avatarBitmap=bitmap;
		ShareUtils shareUtils=new ShareUtils(mActivity, shareEntity);
		shareUtils.setYouMengId("me_tell_friend_recommend_download");
		shareUtils.setYouMengParam("tr");
		shareUtils.share();
	}

	 
}
