/*
 * Shows one binding of the current user, chosen by the type given to createIntent (1 mobile, 2 QQ,
 * 3 Weibo, 4 WeChat), and lets the user change or remove it. The type indexes titleIds, icoIds and
 * the unbind_account string array at type - 1, so it must be 1 to 4. For QQ, Weibo or WeChat, the
 * unbind button opens a confirm dialog whose positive button runs UnbindTask. For mobile, it opens
 * ChangePhoneActivity unless the account has the ishow source. Each unbind task saves the returned
 * User and closes the screen on success.
 */
package com.prilavex.peiyin.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.StringUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.model.VerifyCode;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.util.OkHttpAndVolley;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.SimpleAlertEditDialog;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_bind_detail)
public class BindDetailActivity extends BaseActivity implements View.OnClickListener, ActionBarViewHelper.OnActionBarButtonClick{
	
	
	
	public static final String TYPE = "type";
	public static final String USER_TYPE = "user_type";
	
	/**
	 * Holds 1 to 4 from the intent; 0 means no extra was given, and the screen closes.
	 */
	private int type;
	
	private SimpleAlertDialog unbindDialog;
	private SimpleAlertEditDialog alertEditDialog;
	
	private int[] titleIds = new int[]{R.string.text_mobile_bind, R.string.text_qq_bind, R.string.text_weibo_bind, R.string.text_wechat_bind};
	private int[] icoIds = new int[]{R.drawable.img_account_manage_mobile, R.drawable.img_account_manage_qq, R.drawable.img_account_manage_weibo, R.drawable.img_account_manage_wechat};
	

	private int mobileBindTextIds = R.string.text_mobile_number_binded;
	private Context context;
	
	/**
	 * The verification code typed into alertEditDialog; UnbindMobileTask reads it.
	 */
	private String code;
	private ActionBarViewHelper actionBarViewHelper;
	
	public static Intent createIntent(Context context, int type) {
		Intent intent = new Intent(context, BindDetailActivity.class);
		intent.putExtra(TYPE, type);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Without a valid type the activity finishes and returns before any array is indexed.
		if(initParams()){
			setView();
		}else{
			return;
		}
		// For example, type 3 (Weibo) gives index 2, which selects the Weibo icon.
		int index = type - 1 ;
		ImageView ico = (ImageView) findViewById(R.id.ico);
		ico.setImageResource(icoIds[index]);
		if(type == 1){//手机绑定
			TextView bindText= (TextView) findViewById(R.id.tv_bind_text);
			bindText.setText(mobileBindTextIds);
			String mobile = IShowDubbingApplication.getInstance().getUser_2().mobile;
			// mask the middle four digits by position
			mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
			TextView bindInfo = (TextView) findViewById(R.id.tv_bind_info);
			bindInfo.setText(mobile);
		}else{
			// Third-party bindings show only the icon and title, with no bind text.
			findViewById(R.id.tv_bind_text).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_bind_info).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Reads type from the intent. finish() only requests closing, so the caller still has to
	 * return.
	 */
	private boolean initParams(){
		type = getIntent().getIntExtra(TYPE, 0);
		if(type == 0){
			finish();
			return false;
		}else{
			return true;
		}
	}
	
	private void setView(){
		
		actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this, getString(titleIds[type - 1]), R.drawable.ic_back, 0, null, null);
		actionBarViewHelper.show();
		unbindDialog = new SimpleAlertDialog(context, unbindClick, getResources().getStringArray(R.array.unbind_account)[type - 1]);
		alertEditDialog = new SimpleAlertEditDialog(context, getCodeClick,getResources().getString(R.string.text_please_input_the_code_received_by_mobile));
					
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_unbind:
			YouMengEvent.youMengEvent("me_setting_accountmanagement", "click", "cellphone_change");
			// The mobile binding of an ishow-source account cannot be changed. Another mobile
			// binding opens ChangePhoneActivity; a QQ, Weibo or WeChat binding asks to unbind.
			if(type == 1 && checkIsIshow()){
				ToastUtils.show(context, R.string.toast_ishow_cannot_unbind_mobile);
			}else if(type != 1){
				unbindDialog.show();
			}else{
				startActivity(ChangePhoneActivity.createIntent(this, IShowDubbingApplication.getInstance().getUser_2().mobile));
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * check是否ishow来源
	 */
	private boolean checkIsIshow() {
		LoginCtrl ctrl = new LoginCtrl();
		return ctrl.isIshow();
	}
	
	/**
	 * 1.qq 2.sina 3.wechat
	 */
	private int getUpType(){
		int upType = 0;
		if(type == 2){
			upType = 1;
		}else if(type == 3){
			upType = 2;
		}else if (type == 4){
			upType = 3;
		}
		return upType;
	}
	
	/**
	 * Removes the third-party binding named by getUpType() on the server. On a non-null User it
	 * saves that user and closes the screen; otherwise the screen stays open.
	 */
	private class UnbindTask extends ProgressTask<User>{

		protected UnbindTask(Context context) {
			super(context);
		}

		@Override
		protected User getData() throws Exception {
			return NetInterface.getInstance().unbindOthers(context, getUpType());
		}

		@Override
		protected void onLoadFinished(User t) {
			if(t != null){
				ToastUtils.show(context, R.string.toast_unbind_success);
				OkHttpAndVolley.getInstace().saveUser(context, t);
				finish();
			}
		}
		
	}
	
	/**
	 * Unbinds the current mobile number with the entered code, handling success the same way as
	 * UnbindTask.
	 */
	private class UnbindMobileTask extends ProgressTask<User>{

		protected UnbindMobileTask(Context context) {
			super(context);
		}

		@Override
		protected User getData() throws Exception {
			return NetInterface.getInstance().unbindMobile(context,
					IShowDubbingApplication.getInstance().getUser_2().mobile,
					code);
		}

		@Override
		protected void onLoadFinished(User t) {
			if(t != null){
				ToastUtils.show(context, R.string.toast_unbind_success);
				OkHttpAndVolley.getInstace().saveUser(context, t);
				finish();
			}
		}
	}
	
	/**
	 * Requests a verification code for the current mobile number; when a code object comes back, a
	 * toast tells the user to check for it.
	 */
	private class GetCodeTask extends ProgressTask<VerifyCode>{

		public GetCodeTask(Context context) {
			super(context);
			setProgressDialog(getResources().getString(R.string.text_dlg_getting_code));
		}

		@Override
		protected VerifyCode getData() throws Exception {
			return NetInterface.getInstance().getCode(IShowDubbingApplication.getInstance().getUser_2().mobile, 1, 2);
		}

		@Override
		protected void onLoadFinished(VerifyCode t) {
			if(t != null){
				ToastUtils.show(context, R.string.toast_check_code);
			}
		}
		
	}
	
	/**
	 * Positive answer of the unbind dialog. For mobile it clears and shows the code dialog and
	 * requests a code at the same time; for the other types it unbinds at once.
	 */
	private OnButtonClick unbindClick = new OnButtonClick() {
		
		@Override
		public void onPosBtnClick() {
			if(type == 1){
				alertEditDialog.setContent("");
				alertEditDialog.show();
				new GetCodeTask(context).execute();
			}else{
				new UnbindTask(context).execute();
			}
		}
		
		@Override
		public void onNegBtnClick() {
		}
	};
	
    private SimpleAlertEditDialog.onButtonClick getCodeClick = new SimpleAlertEditDialog.onButtonClick() {
		
		@Override
		public void onPosBtnClick() {
			// Blank or whitespace-only input is ignored, and no request is sent.
			code =  alertEditDialog.getContent();
			if(!StringUtils.isAllWhiteSpace(code)){
				new UnbindMobileTask(context).execute();
			}
		}
		
		@Override
		public void onNegBtnClick() {
			
		}
	};

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		
	}
}
