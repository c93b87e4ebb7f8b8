/*
 * Shows a user's profile space: a header fragment on top, a tab area of content fragments, and,
 * when the profile belongs to someone else, a bottom bar to follow, message or call. onCreate
 * reads the uid, builds the title bar, header and tabs, then starts GetSpaceInfoTask. Its result
 * arrives in OnLoadFinished, which stores mSpaceInfo and only then wires the buttons, tab counts,
 * teacher data and header. Click handlers, broadcasts and the attention and blacklist tasks all
 * read and change that one mSpaceInfo and push changes back to the header fragment. Vertical
 * swipes in dispatchTouchEvent fold or unfold the header while the title bar background fades in
 * or out.
 */
package com.prilavex.peiyin.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.NetworkUtils;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.welvonor.publicutils.uitls.AppUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.bundlehelper.SpaceInfoBundleHelper;
import com.prilavex.peiyin.callTeacher.foreigner.ForeignerDetailBean;
import com.prilavex.peiyin.database.message.ChatMessage;
import com.prilavex.peiyin.justalk.chat.BeginCallingControl;
import com.prilavex.peiyin.justalk.utils.JustTalkIdCreater;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.model.SpaceInfo;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.PersonInfoActivity;
import com.prilavex.peiyin.space.GetSpaceInfoTask;
import com.prilavex.peiyin.space.dubbingart.DubbingListFragment;
import com.prilavex.peiyin.space.message.user.UserMessageActivity;
import com.prilavex.peiyin.space.photo.PhotoFragment;
import com.prilavex.peiyin.space.visitor.VisitorFragment;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.task.SimpleResultTask;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.ShareUtils;
import com.prilavex.peiyin.view.CustomTabViewHelper;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.onButtonClickDelAttention;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.brivirix.loginshare.entity.ShareEntity;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_space)
public class SpaceActivity extends BaseFragmentActivity implements View.OnClickListener, OnLoadFinishListener,
												CustomTabViewHelper.OnCustomTabChangerListener, BroadCastReceiverUtil.OnReceiveBroadcast{
	/**
	 * Request code used by toEditUserInfo when opening PersonInfoActivity; onActivityResult
	 * matches on it.
	 */
	private static final int REQ_MODIFY_INFO = 18;
	private static final int REQUEST_CODE_TIEUP_MOBILE = 17;
	
	@InjectView(R.id.include_titlebar)
	private ViewGroup mrlTitlebar;
	
	@InjectView(R.id.title)
	private TextView mtvTitle;

	@InjectView(R.id.iv_left)
	private ImageView mivLeft;
	
	@InjectView(R.id.iv_right1)
	private ImageView mivRightEdit;
	
	@InjectView(R.id.iv_right2)
	private ImageView mivRightShare;
	
	@InjectView(R.id.title_bar_bg)
	private View mvTitlebarBg;
	
	@InjectView(R.id.fl_ugc_container)
	private FrameLayout mflUgc;
	
	@InjectView(R.id.tv_attention_btn)
	private TextView mtvAttentionBtn;
	
	@InjectView(R.id.send_message)
	private TextView mtvSendMessage;
	
	@InjectView(R.id.call)
	private TextView mivCall;
	
	@InjectView(R.id.rl_other)
	private RelativeLayout mrlOther;
	
	/**
	 * Set only in initBroadcaseReceiver, so it stays null on another user's space; onDestroy
	 * passes it to unregister as it is.
	 */
	private BroadcastReceiver mBroadcastReceiver;
	
	/**
	 * Null until OnLoadFinished stores the GetSpaceInfoTask result; the follow, message, call and
	 * more listeners are attached in setView only after that, while onReceive and toEditUserInfo
	 * check it for null themselves.
	 */
	private SpaceInfo mSpaceInfo;
	private SpaceActivity mActivity;
	/**
	 * Uid read from the intent under KEY_UID, defaulting to 0; isMe compares it with the logged-in
	 * user's uid.
	 */
	private int mUid;
	private LayoutInflater mInflater;
	/**
	 * Tab title views that setTabCount appends counts to; each is null until its tab view is
	 * created, and tvTabEvaluate stays null unless addTalkCommentFragment runs.
	 */
	private TextView tvTabAlbum;
	private TextView tvTabDub;
	private TextView tvTabVisitor;
	private TextView tvTabEvaluate;
	
	/**
	 * Ordered tabs shared with CustomTabViewHelper; the positions passed to OnTabChangerListener
	 * and kept in curTab index into this list.
	 */
	private List<CustomTabViewHelper.TabAndContent> mTabAndContentViews = new ArrayList<CustomTabViewHelper.TabAndContent>();
	private SpaceUserInfoFragment mSpaceUserInfoFragment;
	private static final String KEY_UID = "uid";
	/**
	 * Index of the selected tab; dispatchTouchEvent asks that tab's fragment whether a downward
	 * swipe may unfold the header.
	 */
	private int curTab;
	/**
	 * Vertical touch positions from the last MOVE and DOWN events, compared in dispatchTouchEvent
	 * to pick the swipe direction.
	 */
	private int moveY;
	private int downY;
	/** 是否折叠 */
	private boolean isFold = false;
	/** 是否创建 */
	private boolean isCreated = false;
	
	private BeginCallingControl mBeginCallingControl;
	private CustomTabViewHelper mCustomTabViewHelper;
	
	private boolean isMe;

	private SimpleAlertDialog blackAlertDialog;
	
	/**
	 * Built from mSpaceInfo in initTchData; callTeacher reads it, and the call button only gets
	 * its listener in setView, which runs just before initTchData.
	 */
	private ForeignerDetailBean foreignerDetailBean;

	private String justalkId;
	
	/**
	 * The uid under KEY_UID is the only extra the activity reads from its intent.
	 */
	public static Intent createIntent(Context context, int uid){
		Intent intent = new Intent(context, SpaceActivity.class);
		intent.putExtra(KEY_UID, uid);
		return intent;
	}
	
	/**
	 * initParams must run first because mUid and isMe drive the title bar, tabs and bottom bar
	 * built in initView; getData then loads asynchronously, and isCreated is set last so swipe
	 * handling starts only after setup.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initParams();
		initView();
		getData();
		if (isMe) {
			initBroadcaseReceiver();
		}
		isCreated = true;
	}

	private void initBroadcaseReceiver() {
		// Registers this activity as the callback for user-data, system-notification and
		// count-change actions, each handled in onReceive.
		mBroadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(mActivity,
					new String[]{"com.prilavex.moviepeiyin.intent.action.USER_DATA",
					"com.prilavex.peiyin.services.message.SYSTEM_NOTIFICATION",
					"com.prilavex.moviepeiyin.intent.action.NUM_CHANGE"}, SpaceActivity.this);
	}

	/**
	 * 初始化参数
	 */
	private void initParams() {
		mActivity = this;
		mInflater = getLayoutInflater();
		mUid = getIntent().getIntExtra(KEY_UID, 0);
		isMe = mUid == IShowDubbingApplication.getInstance().getUser_2().uid;
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		initTitlebar();
		addUserInfoFragment();
		addUgcContent();
		initOtherBar();
	}
	
	/**
	 * 底部按钮状态
	 */
	private void initOtherBar() {
		// The follow, message and call bar shows only on another user's space.
		mrlOther.setVisibility(isMe ? View.GONE : View.VISIBLE);
	}

	private void initTitlebar() {
		// The title bar itself stays transparent; its visible background is mvTitlebarBg, whose
		// alpha animationLayout fades between 0 and 1.
		mrlTitlebar.setBackgroundColor(getResources().getColor(R.color.transparent));
		mivLeft.setBackgroundColor(this.getResources().getColor(
				R.color.transparent));
		mivLeft.setImageResource(R.drawable.ic_white_back);
		mivLeft.setVisibility(View.VISIBLE);
		mivLeft.setOnClickListener(this);
		mvTitlebarBg.setOnClickListener(this);
		// The edit button is shown for the own space at creation, but setView sets it GONE once
		// the profile loads.
		if(isMe){
			mivRightEdit.setBackgroundColor(this.getResources().getColor(
					R.color.transparent));
			mivRightEdit.setImageResource(R.drawable.ic_editor);
			mivRightEdit.setVisibility(View.VISIBLE);
			mivRightEdit.setOnClickListener(this);
		}
	}

	private void addUserInfoFragment() {
		 mSpaceUserInfoFragment = SpaceUserInfoFragment.newInstance(mUid);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.fl_user_info_container, mSpaceUserInfoFragment);
		// Commits the header fragment so setIntroduction, onActivityDataPrepared and the fold
		// animations can be called on it later.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Creates three tab views but adds only two tabs: dubbing first, then visitors on the own
	 * space or photos on another user's. An evaluate tab may be appended later by
	 * addTalkCommentFragment.
	 */
	private void addUgcContent() {
		View tabLatest = createTab(getString(R.string.text_dub_art));
		tvTabDub = (TextView) tabLatest.findViewById(R.id.title);
		View tabRelevant = createTab(getString(R.string.tab_visitor));
		tvTabVisitor = (TextView) tabRelevant.findViewById(R.id.title);
		View tabShares = createTab(getString(R.string.tab_photo));
		
		//配音
		mTabAndContentViews.add(new CustomTabViewHelper.TabAndContent(tabLatest, DubbingListFragment.newInstance(mUid)));
		tvTabAlbum = (TextView) tabShares.findViewById(R.id.title);
		
		//添加配音的相册/访客tab项
		if(isMe){
			//如果用户是自己，第二项是访客
			mTabAndContentViews.add(new CustomTabViewHelper.TabAndContent(tabRelevant, VisitorFragment.newInstance(mUid)));
		}else{
			//如果用户不是自己，第二项是相册
			mTabAndContentViews.add(new CustomTabViewHelper.TabAndContent(tabShares, PhotoFragment.newInstance(mUid,false)));
		}

		mCustomTabViewHelper = new CustomTabViewHelper(mActivity,
				mTabAndContentViews, SpaceActivity.this,getSupportFragmentManager());
		mflUgc.addView(mCustomTabViewHelper.getView());
	}

	private View createTab(String title) {
		// Every tab uses the same layout, differing only in the title text set here.
		View view = mInflater.inflate(R.layout.tab_view_latest_dub, null);
		TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setText(title);
		return view;
	}

	private void getData() {
		// The task name must match the "GetSpaceInfoTask" string checked in OnLoadFinished, which
		// receives the result through this listener.
		GetSpaceInfoTask getSpaceInfoTask = new GetSpaceInfoTask(mActivity, "GetSpaceInfoTask", mUid, this);
		getSpaceInfoTask.execute();
	}

	/**
	 * Latest follow or unfollow task; a tap starts a new one only when TaskUtils.checkIfFinished
	 * reports the previous one finished.
	 */
	private AsyncTask<?, ?, ?> mAttentionTask;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_attention_btn:
			if(TaskUtils.checkIfFinished(mAttentionTask)){
				// The current is_following value is also the task's doType: 1 asks for
				// confirmation and then unfollows, 0 follows straight away.
				if (mSpaceInfo.is_following == 1) {
					SimpleAlertDialog alert = new SimpleAlertDialog(mActivity,
							mCancelAttentionClick, getResources().getString(
									R.string.text_dlg_cancel_attention), mUid);
					alert.show();
				} else {
					mAttentionTask = new ChangeAttentionTask(mActivity, mSpaceInfo.is_following).execute();
				}
			}
			break;
		case R.id.call:
			// Calling needs a bound mobile number; otherwise the application shows its bind
			// dialog.
			if(new LoginCtrl().isBindMobile()){
				callTeacher();
				YouMengEvent.youMengEvent("Personalpage", "Tap", "calling");
			}else{
				IShowDubbingApplication.getInstance().showBindMobileDialog(getString(R.string.text_dlg_bind_mobile_call_teacher), getString(R.string.btn_text_bind_now), getString(R.string.btn_text_dlg_cancel_bind));
			}
			break;
		case R.id.send_message:
			// Guest users get the bind dialog instead; others open the chat screen with the uid as
			// a string plus nickname and avatar.
			if(new LoginCtrl().isGuestUser()){
				IShowDubbingApplication.getInstance().showBindMobileDialog(getString(R.string.text_dlg_bind_mobile_sendMsg), getString(R.string.btn_text_bind_now), getString(R.string.btn_text_dlg_cancel_bind));
				return;
			}
			ChatMessage message = new ChatMessage();
			message.setUserId(mUid + "");
			message.setUserName(mSpaceInfo.nickname);
			message.setUserAvatarUrl(mSpaceInfo.avatar);
			startActivity(UserMessageActivity.createIntent(mActivity, message));
			YouMengEvent.youMengEvent("Personalpage", "Tap", "message");
			break;

		case R.id.iv_right1:
			toEditUserInfo();
			YouMengEvent.youMengEvent("Personalpage2", "Tap", "edit");
			break;

		case R.id.iv_right2:
			// Toggles the more popup; it is rebuilt on each opening because touching its content
			// dismisses it and clears the field.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				initPopupWindowView();
				// Offsets of 10dp and 60dp place the popup below the title bar, measured from the
				// top right corner.
				int xOffSet = AppUtils.dp2px(mActivity, 10);
				int yOffSet = AppUtils.dp2px(mActivity, 60);
				popupWindow.showAtLocation(
						findViewById(R.id.iv_right2), Gravity.RIGHT
								| Gravity.TOP, xOffSet, yOffSet);
			}
			break;
		case R.id.share:
			popupWindow.dismiss();
			// Sharing needs a share URL; the avatar bitmap comes from the header fragment's image.
			// ShareUtils is created once and reused, so later shares keep the entity from the
			// first one.
			if (mSpaceInfo != null && mSpaceInfo.tch_share_url != null) {
				Bitmap head = com.prilavex.peiyin.util.AppUtils.drawable2Bitmap(mSpaceUserInfoFragment.mnivIAvatar.getDrawable());
				ShareEntity shareEntity = new ShareEntity();
				shareEntity.avatarUrl = mSpaceInfo.avatar;
				shareEntity.avatarBitmap = head;
				shareEntity.title = getString(R.string.title_share_teacher);
				shareEntity.webUrl = mSpaceInfo.tch_share_url;
				shareEntity.text = getString(R.string.text_share_teacher, mSpaceInfo.nickname);
				if(shareUtils == null){
					shareUtils = new ShareUtils(this, shareEntity);
					shareUtils.setYouMengId("Personalpage_share_teacher");
					shareUtils.setYouMengParam("S");
				}
				shareUtils.share();
			}
			break;
		case R.id.blackName:
			popupWindow.dismiss();
			// Blacklisting needs a network connection and a bound mobile; is_black 0 confirms
			// adding and 1 confirms removing.
			if (!NetworkUtils.isNetWorkConnected(this, true)) {
				return;
			}
			if(new LoginCtrl().isBindMobile()){
				if(mSpaceInfo.is_black == 0){
					blackAlertDialog = new SimpleAlertDialog(this, addBlackNameButton, getResources()
							.getString(R.string.text_dlg_message), getResources()
							.getString(R.string.btn_text_dlg_certain),getResources()
							.getString(R.string.btn_text_dlg_app_cancel),getResources().getString(
									R.string.text_dlg_black_name_list));
					blackAlertDialog.setPosBtnTextColor(getResources().getColor(
							R.color.c8));
					blackAlertDialog.hideTitleIcon();
					blackAlertDialog.show();
				}
				if(mSpaceInfo.is_black == 1){
					blackAlertDialog = new SimpleAlertDialog(this, cancelBlackNameButton,
							getResources().getString(R.string.text_dlg_cancel_black_name_list));
					blackAlertDialog.show();
				}
			}else{
				IShowDubbingApplication.getInstance().showBindMobileDialog(getResources()
						.getString(R.string.text_dlg_bind_mobile_add_black), getString(R.string.btn_text_bind_now), getResources()
						.getString(R.string.btn_text_dlg_cancel_bind));
			}
			break;
		default:
			break;
		}
	}
	
	public void callTeacher(){
		// The calling controller is created on first use from foreignerDetailBean and then reused.
		if(mBeginCallingControl == null)
			mBeginCallingControl = new BeginCallingControl(this, foreignerDetailBean.tch_id, foreignerDetailBean.uc_id, foreignerDetailBean.nickname, foreignerDetailBean.avatar,false);
		mBeginCallingControl.handleChatBtnOnClik();
	}

	private onButtonClickDelAttention mCancelAttentionClick = new onButtonClickDelAttention() {
		
		@Override
		public void onPosBtnClick(int attention_id) {
			// Reached only when is_following is 1, so the task unfollows.
			mAttentionTask = new ChangeAttentionTask(mActivity, mSpaceInfo.is_following).execute();
		}
		
		@Override
		public void onNegBtnClick() {
		}
	};

	/**
	 * doType is is_following at creation: 0 follows through addAttention, 1 unfollows through
	 * delAttention. On success is_following flips to the opposite value and the button label is
	 * refreshed.
	 */
	private class ChangeAttentionTask extends SimpleResultTask{

		private int doType;
		
		protected ChangeAttentionTask(Context context, int doType) {
			super(context);
			this.doType = doType;
		}

		@Override
		protected Result getData() throws Exception {
			Result result = null;
			switch (doType) {
			case 0:
				result = NetInterface.getInstance().addAttention(context, mUid);
				break;
			case 1:
				result = NetInterface.getInstance().delAttention(context, mUid);
				break;
			}
			return result;
		}

		@Override
		protected void onResultSuccess() {
			switch (doType) {
			case 0:
				mSpaceInfo.is_following = 1;
				setAttentionBtnText();
				break;
			case 1:
				mSpaceInfo.is_following = 0;
				setAttentionBtnText();
				break;
			}
		}
	}
	
	/**
	 * Reports to its listener under TASK_NAME, so OnLoadFinished performs the follow-up state and
	 * UI changes.
	 */
	public class AddBlackTask extends ProgressTask<Result> {
		public static final String TASK_NAME = "AddBlackTask";
		private int black_uid;

		protected AddBlackTask(Context context,int black_uid, OnLoadFinishListener listener) {
			super(context, TASK_NAME, listener);
			this.black_uid = black_uid;
		}

		@Override
		protected Result getData() throws Exception {
			return NetInterface.getInstance().addBlackNameActivity(black_uid);
		}
	}
	private OnButtonClick addBlackNameButton = new OnButtonClick() {

		@Override
		public void onPosBtnClick() {
			// Only starts the request; the label and toast change when OnLoadFinished sees
			// AddBlackTask.TASK_NAME.
			new AddBlackTask(mActivity,mSpaceInfo.uid,SpaceActivity.this).execute();
		}

		@Override
		public void onNegBtnClick() {
		}
	};
	
	/**
	 * Created without a listener, so no completion callback reaches this activity.
	 */
	public class CancelBlackTask extends ProgressTask<Result> {

		private int black_uid;

		protected CancelBlackTask(Context context,int black_uid) {
			super(context);
			this.black_uid = black_uid;
		}

		@Override
		protected Result getData() throws Exception {
			return NetInterface.getInstance().cancelBlackNameActivity(black_uid);
		}
	}
	public OnButtonClick cancelBlackNameButton = new OnButtonClick() {

		@Override
		public void onPosBtnClick() {
			// State, popup label and toast are updated right after the task starts, without
			// waiting for its result.
			new CancelBlackTask(mActivity,mSpaceInfo.uid).execute();
			mSpaceInfo.is_black = 0;
			black.setText(R.string.text_add_black_name_list);
			ToastUtils.show(mActivity, R.string.toast_cancel_black_name_list_success);
		}

		@Override
		public void onNegBtnClick() {
		}
	};
	
	/**
	 * Dispatches on the task name and ignores a null name or result. For the profile, setView must
	 * run before initTchData and notifyFragment, since it adds the evaluate tab and wires the
	 * buttons that use them.
	 */
	@Override
	public void OnLoadFinished(String taskName, Object resultObject) {
		if(taskName == null || resultObject == null)
			return;
		if(taskName.equals("GetSpaceInfoTask")){
			mSpaceInfo = (SpaceInfo) resultObject;
			setView();
			initTchData();
			notifyFragment();
		}else if(AddBlackTask.TASK_NAME.equals(taskName)){
			mSpaceInfo.is_black = 1;
			black.setText(R.string.text_cancel_black_name_list);
			ToastUtils.show(mActivity, R.string.toast_add_black_name_list_success);
			// Passing is_following 1 makes the task unfollow, so a blacklisted user is no longer
			// followed.
			if(mSpaceInfo.is_following == 1){
				//自动处理用户互相关注的问题.
				new ChangeAttentionTask(mActivity, mSpaceInfo.is_following).execute();
			}
			//自动处理用户上登录提示问题
			if(mSpaceInfo.is_notice == 1){
				// The false argument turns the online notice off; its result comes back as
				// NotifyMeOnlineTask below.
				new NotifyMeOnlineTask(mActivity, mSpaceInfo.uid, false, this).execute();
			}
		}else if("NotifyMeOnlineTask".equals(taskName)){
			// Clears the notice flag and lets the header fragment redraw its state.
			mSpaceInfo.is_notice = 0;
			mSpaceUserInfoFragment.onChangeState();
		}
	}
	
	/**
	 * 填充外教数据
	 */
	private void initTchData(){
		// Copies uid, uc_id, nickname and avatar for the calling controller; justalkId is derived
		// from tch_id and uc_id.
		foreignerDetailBean = new ForeignerDetailBean();
		foreignerDetailBean.tch_id = mSpaceInfo.uid;
		foreignerDetailBean.uc_id = mSpaceInfo.uc_id;
		foreignerDetailBean.nickname = mSpaceInfo.nickname;
		foreignerDetailBean.avatar = mSpaceInfo.avatar;
		justalkId = JustTalkIdCreater.getPYJustakId(foreignerDetailBean.tch_id, foreignerDetailBean.uc_id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code is handled, and it is sent only when mSpaceInfo was loaded. The
		// new introduction goes straight to the header fragment, and to the next editor opened.
		if(resultCode == RESULT_OK && requestCode == REQ_MODIFY_INFO){
			mSpaceInfo.tch_info = data.getStringExtra("introduction");
			mSpaceUserInfoFragment.setIntroduction(mSpaceInfo.tch_info);
		}
	}

	private void notifyFragment() {
		// Puts mSpaceInfo into the shared SpaceInfoBundleHelper instance and hands it to the
		// header; onReceive uses the same path after each update.
		SpaceInfoBundleHelper spaceBundler = SpaceInfoBundleHelper.getInstant();
		spaceBundler.put(mSpaceInfo);
		mSpaceUserInfoFragment.onActivityDataPrepared(spaceBundler);

	}
	private TextView share;
	private TextView line;
	private ShareUtils shareUtils;

	/**
	 * 初始化更多里面的浮出框
	 */
	public void initPopupWindowView() {
		View customView = null;
		//通过identity设置不同的View
		if (mSpaceInfo.identity == 1) {
			customView = getLayoutInflater().inflate(R.layout.view, null, false);
			share = (TextView) customView.findViewById(R.id.share);
			line = (TextView) customView.findViewById(R.id.line);
			share.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			share.setOnClickListener(this);
		}  
		if (mSpaceInfo.identity==0) {
			customView = getLayoutInflater().inflate(R.layout.view, null, false);
		}
		black = (TextView) customView.findViewById(R.id.blackName);
		if(mSpaceInfo.is_black == 1){
			black.setText(R.string.text_cancel_black_name_list);
		}
		black.setOnClickListener(this);
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a background drawable lets the popup close on outside touches and
		// back presses.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Touching the popup content dismisses it and clears the field, so the next tap on the
		// more button builds a new one; returning false leaves the event unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			// 触摸浮出框内容时关闭并销毁
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}
	private TextView black;
	private PopupWindow popupWindow;

	/**
	 * Runs once per profile load. The title gets the nickname but stays hidden until the header
	 * folds. Identity 1 adds the evaluate tab; on another user's space it also shows the call
	 * button, enabled only when is_online is 2, while other identities set the call view's width
	 * to getPx(80).
	 */
	private void setView() {
		mtvTitle.setVisibility(View.INVISIBLE);
		mtvTitle.setText(mSpaceInfo.nickname);
		mivRightEdit.setVisibility(View.GONE);
		mivRightShare.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		mivRightShare.setImageResource(R.drawable.my_btn_more);
		//通过identity设置不同tab
		if(mSpaceInfo.identity==1){
			addTalkCommentFragment();
			mivRightShare.setOnClickListener(this);
		}
		if(mSpaceInfo.identity==0){
			mivRightShare.setOnClickListener(this);
		}
		if(!isMe){
			mivRightShare.setVisibility(View.VISIBLE);
			setAttentionBtnText();
			mtvAttentionBtn.setOnClickListener(this);
			mtvSendMessage.setOnClickListener(this);
			if(mSpaceInfo.identity==1){
				mivCall.setVisibility(View.VISIBLE);
				mivCall.setOnClickListener(this);
				if(mSpaceInfo.is_online == 2){
					mivCall.setEnabled(true);
				}else{
					mivCall.setEnabled(false);
				}
			}
			else{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mivCall.getLayoutParams();
				layoutParams.width = com.prilavex.peiyin.util.AppUtils.getPx(80);
				mivCall.setLayoutParams(layoutParams);
			}
		}else{
			mivRightShare.setVisibility(View.GONE);
		}
		// Counts are appended last so tvTabEvaluate exists if addTalkCommentFragment created it.
		setTabCount(mSpaceInfo);
	}

	/**
	 * Following and followed back (is_follow 1) shows the mutual label with no icon; following
	 * only shows the followed label and icon in c3; otherwise the follow label and icon in c1.
	 */
	public void setAttentionBtnText(){
		if(mSpaceInfo.is_following == 1){
			if(mSpaceInfo.is_follow == 1){
				mtvAttentionBtn.setText(getResources().getString(R.string.btn_text_attention_eachother));
				mtvAttentionBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}else{
				mtvAttentionBtn.setText(getResources().getString(R.string.btn_text_attentioned));
				mtvAttentionBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_followed), null, null, null);
			}
			mtvAttentionBtn.setTextColor(getResources().getColor(R.color.c3));
		}else{
			mtvAttentionBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_following), null, null, null);
			mtvAttentionBtn.setTextColor(getResources().getColor(R.color.c1));
			mtvAttentionBtn.setText(getResources().getString(R.string.text_attention));
		}
	}

	private void addTalkCommentFragment() {
		// Only on another user's space; the tab is appended after the two fixed tabs, so it sits
		// at index 2.
		if (!isMe) {
			View tabEvaluate = createTab(getString(R.string.tab_mark));
			tvTabEvaluate = (TextView) tabEvaluate.findViewById(R.id.title);
			mCustomTabViewHelper.addNewTab(new CustomTabViewHelper.TabAndContent(tabEvaluate,
					TalkCommentFragment.newInstance(mUid)));
		}
	}

	/**
	 * Appends "(n)" formatted by OtherUtils.formatNumThree to each existing title, so every call
	 * adds another suffix; in this file only setView calls it.
	 */
	public void setTabCount(SpaceInfo spaceInfo){
		if(spaceInfo != null){
			if(tvTabAlbum != null ){
				tvTabAlbum.append("(" + OtherUtils.formatNumThree(spaceInfo.photos)+")");
			}
			if(tvTabDub != null){
				tvTabDub.append("(" + OtherUtils.formatNumThree(spaceInfo.shows)+")");
			}
			if(tvTabVisitor != null){
				tvTabVisitor.append("(" + OtherUtils.formatNumThree(spaceInfo.views)+")");
			}
			if(tvTabEvaluate != null){
				tvTabEvaluate.append("(" + OtherUtils.formatNumThree(spaceInfo.comments)+")");
			}
		}
	}
	@Override
	public void OnTabChangerListener(int fromPosition, int toPosition) {
		// The previous tab title goes back to c3 and the new one turns c1.
		curTab = toPosition;
		((TextView) mTabAndContentViews.get(fromPosition).tabView.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.c3));
		((TextView) mTabAndContentViews.get(toPosition).tabView.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.c1));

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(context == null || intent ==null){
			return;
		}
		if(mSpaceInfo == null)
			return;
		String action = intent.getAction();
		if(action == null)
			return;
		if(action.equals("com.prilavex.moviepeiyin.intent.action.USER_DATA")){
			User user = IShowDubbingApplication.getInstance().getUser_2();
			mSpaceInfo.avatar = user.avatar;
			mSpaceInfo.sex = user.sex;
			mSpaceInfo.nickname = user.nickname;
		}else if(action.equals("com.prilavex.peiyin.services.message.SYSTEM_NOTIFICATION")){
			String type = intent.getStringExtra("key_system_message_type");
			if(type != null && type.equals("key_system_follows")){
				mSpaceInfo.fans++;
			}else if(type != null && type.equals("key_system_visitor")){
				mSpaceInfo.views++;
			}
		}else if(action.equals("com.prilavex.moviepeiyin.intent.action.NUM_CHANGE")){
			String key = intent.getStringExtra("key_num_extra");
			if(key == null){
				return;
			}
			int num = intent.getIntExtra("key_num_value", 0);
			if(key.equals("key_attention_num_add")){
				mSpaceInfo.follows += num;
			}
		}
		SpaceInfoBundleHelper spaceBundler = SpaceInfoBundleHelper.getInstant();
		spaceBundler.put(mSpaceInfo);
		mSpaceUserInfoFragment.onActivityDataPrepared(spaceBundler);
	}

	/**
	 * Records Y on DOWN; on MOVE past getPx(20), with no animation running, an upward swipe folds
	 * the header. For example down at 300 and move at 250 gives a difference of 50, above the
	 * threshold, so animationLayout(true) runs. A downward swipe unfolds only when the current
	 * tab's fragment reports getIsFirstVisible. Events always go on to super so the content still
	 * scrolls.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(!isCreated){
			return super.dispatchTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = (int) event.getY();
			if(isAnimationFinished){
				if(Math.abs(moveY-downY) > com.prilavex.peiyin.util.AppUtils.getPx(20)){
					if(downY < moveY){//往下滑
						//如果不是第一次可视，就禁止滑动拉下标题栏
						if(!mTabAndContentViews.get(curTab).baseFragment.getIsFirstVisible()){
							return super.dispatchTouchEvent(event);
						}
						animationLayout(downY > moveY);
					}
					animationLayout(downY > moveY);
				}else{
					return super.dispatchTouchEvent(event);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	/**
	 * 动画的执行是否完成
	 */
	private boolean isAnimationFinished = true;
	/**
	 * 做一个动画
	 * 
	 */
	public void animationLayout(boolean isUp) {
		if(!isAnimationFinished){
			return;
		}
		if(isFold == isUp){
			//如果折叠状态未改变，不需要做动画
			return;
		}
		isFold = isUp;
		ValueAnimator titlebaranimator;
		if (isUp) {
			titlebaranimator = ObjectAnimator.ofFloat(mvTitlebarBg, "alpha",	0f, 1f);
		} else {
			titlebaranimator = ObjectAnimator.ofFloat(mvTitlebarBg, "alpha",	1f, 0f);
		}
		titlebaranimator.addListener(mAnimationListener);
		
		if(isUp){
			//折叠用户信息
			mSpaceUserInfoFragment.startFoldAnimation();
		}else{
			//展开用户信息
			mSpaceUserInfoFragment.startUnfoldAnimation();
		}
		titlebaranimator.setDuration(ANIMATION_TIME);
		titlebaranimator.start();
	}
	/**
	 * Duration in milliseconds of the title bar fade.
	 */
	private static final long ANIMATION_TIME = 500L;
	/**
	 * Start marks the animation running and hides the title when unfolding. End and cancel clear
	 * the flag so later swipes work again; end also shows the title and swaps the back icon once
	 * folded.
	 */
	private Animator.AnimatorListener mAnimationListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator arg0) {
			//标题一开始都隐藏
			if(!isFold){
				mtvTitle.setVisibility(View.INVISIBLE);
			}
			isAnimationFinished = false;
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
			isAnimationFinished = true;
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			isAnimationFinished = true;
			//用户信息折叠时显示标题
			if(isFold){
				mtvTitle.setVisibility(View.VISIBLE);
			}
			mivLeft.setImageResource(isFold ? R.drawable.ic_back_select : R.drawable.ic_white_back);
		}

		@Override
		public void onAnimationCancel(Animator arg0) {
			isAnimationFinished = true;
		}

	};

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so the receiver no longer fires on this activity.
		BroadCastReceiverUtil.unRegisterBroadcastReceiver(mActivity, mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * With a loaded profile the editor opens for a result carrying the current tch_info, handled
	 * in onActivityResult under REQ_MODIFY_INFO; before loading it opens without a result.
	 */
	public void toEditUserInfo() {
		if(mSpaceInfo != null){
			startActivityForResult(PersonInfoActivity.createIntent(this, mSpaceInfo.tch_info), REQ_MODIFY_INFO);
		}else {
			startActivity(new Intent(mActivity, PersonInfoActivity.class));
		}
	}
}
