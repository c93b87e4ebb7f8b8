/*
 * Screen for one foreign teacher: it reads the teacher id from the intent, fetches the detail
 * record, and fills a header view that sits above a paged comment list. onCreate order matters:
 * the header must be inflated and its views found before listeners are attached, and the id must
 * be read before the detail request starts. OnResultSuccess receives the detail bean, fills every
 * header view and only then builds the comment list, since that list's loader uses tchId. The call
 * button and the action bar's right button both require a bound mobile number; the call button's
 * label and analytics depend on a per-user free-chat flag read from shared preferences.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.uitls.TimeUtil;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.PlayerFragment;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.justalk.chat.BeginCallingControl;
import com.prilavex.peiyin.justalk.chat.ChatActivity;
import com.prilavex.peiyin.justalk.utils.JustTalkIdCreater;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.Photo;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.photo.PicViewActivity;
import com.prilavex.peiyin.util.IResuleSuccess;
import com.prilavex.peiyin.util.loadImageView.IImageLoader;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.LoadMoreListViewHelper;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_foreigner_detail)
public class ForeignerTeacherDetailActivity extends BaseFragmentActivity implements IResuleSuccess,View.OnClickListener,ActionBarViewHelper.OnActionBarButtonClick {

	private static final String TAG = "ForeignerTeacherDetailActivity";
	@InjectView(R.id.start_justtalk)
	private Button bntTalk;
	/**
	 * Kept so the anonymous comment loader created in initCommentList can pass the activity to
	 * LoadMoreListViewHelper.
	 */
	private Activity mActivity;
	private TextView ivTitle;
	private IImageLoader imageLoader;
	private ActionBarViewHelper actionBarViewHelper;
	private PlayerFragment playerFragment;
	private LoadMoreListViewHelper loadMoreListViewHelper;
	/**
	 * Set from the intent extra "tch_id"; stays 0 when the extra is missing.
	 */
	private int  tchId;
	private User user;
	@InjectView(R.id.commentlist)
	private ListView commentListView;

	private View rootView;
	private ImageView rivAvatar;
	private TextView tvNickname;
	private ImageView ivOnlineState;
	private TextView tvPrice;
	private TextView tvCountry;
	private TextView tvTeachTime;
	private TextView tvStarNum;
	private TextView tvPhotoNum;
	private ImageView nivIntroducePic;
	private TextView tvLangAbility;
	private TextView tvInterest;
	private TextView tvSelfIntroduce;
	private TextView tvEducationBack;
	private TextView tvEducationExperience;
	private ImageView ivOpenClose;
	private TextView tvCommentCount;
	private LinearLayout llOpenClose;
	private LinearLayout llHideShow;
	private LinearLayout headView;
	private BeginCallingControl mBeginCallingControl;
	private Button btnPlay;
	/**
	 * True when the preference "key_is_free_chat", stored under the user's uid, equals 1; it picks
	 * the call button label and whether a "free_talk_calling" event is sent.
	 */
	private boolean isFreeChat;
	private ImageView imgSex;

	/**
	 * Puts the id under "tch_id", the key getIntentData reads back.
	 */
	public static Intent createIntent(Context activity, int tch_id) {	
		Intent intent = new Intent(activity, ForeignerTeacherDetailActivity.class);
		intent.putExtra("tch_id", tch_id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		imageLoader = ImageLoadHelper.getImageLoader();
		user = IShowDubbingApplication.getInstance().getUser_2();
		// Read here for the first fill and read again in onResume, so a change made on another
		// screen updates the button label on return.
		isFreeChat = CacheUtils.getIntFromSharePrefs(this, String.valueOf(user.uid), "key_is_free_chat", 0) == 1;
		addHeadView();
		initActionBar();
		initViewEvent();
		getIntentData();
		getDetailData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFreeChat = CacheUtils.getIntFromSharePrefs(this, String.valueOf(user.uid), "key_is_free_chat", 0) == 1;
		if(isFreeChat)
			bntTalk.setText(R.string.btn_text_foreigner_free_call);
		else
			bntTalk.setText(R.string.btn_text_call_foreigner);
	}

	private void addHeadView() {
		// Inflated without a parent; findView looks up every header child in rootView, and the
		// head_view container is then added as the list header.
		rootView = getLayoutInflater().inflate(R.layout.include_foreigner_detail_headview,null);
		findView();
		commentListView.addHeaderView(headView);
	}

	private void findView() {
		rivAvatar = (ImageView) rootView.findViewById(R.id.riv_avatar);
		tvNickname = (TextView) rootView.findViewById(R.id.nickname);
		ivOnlineState = (ImageView) rootView.findViewById(R.id.iv_online_state);
		tvPrice = (TextView) rootView.findViewById(R.id.tv_price);
		tvCountry = (TextView) rootView.findViewById(R.id.country);
		tvTeachTime = (TextView) rootView.findViewById(R.id.teach_time);
		tvStarNum = (TextView) rootView.findViewById(R.id.star);
		tvPhotoNum = (TextView) rootView.findViewById(R.id.tv_photo_num);
		nivIntroducePic = (ImageView) rootView.findViewById(R.id.niv_intruduce_pic);
		tvLangAbility = (TextView) rootView.findViewById(R.id.language_ability);
		tvInterest = (TextView)rootView.findViewById(R.id.interest);
		tvSelfIntroduce = (TextView) rootView.findViewById(R.id.self_intruduce);
		tvEducationBack = (TextView) rootView.findViewById(R.id.education_back);
		tvEducationExperience = (TextView) rootView.findViewById(R.id.education_experience);
		ivOpenClose = (ImageView) rootView.findViewById(R.id.open_close);
		tvCommentCount = (TextView) rootView.findViewById(R.id.comment_count);
		llHideShow = (LinearLayout) rootView.findViewById(R.id.ll_hide_show);
		llOpenClose = (LinearLayout) rootView.findViewById(R.id.ll_open_close);
		headView = (LinearLayout) rootView.findViewById(R.id.head_view);
		btnPlay = (Button) rootView.findViewById(R.id.btn_play);
		// Starts the arrow at 180 degrees if the extra-info panel is visible in the layout, 0 if
		// hidden; the click handler keeps this pairing.
		ivOpenClose.setRotation(llHideShow.getVisibility() == View.VISIBLE ? 180: 0);
		imgSex = (ImageView) rootView.findViewById(R.id.img_sex);
	}

	private void initActionBar() {
		// Title starts empty; fillAllData later sets it to the teacher's nickname through ivTitle.
		actionBarViewHelper = new ActionBarViewHelper(this,
				getSupportActionBar(), this, "", R.drawable.ic_back,
				R.drawable.img_goto_sms, null, null);
		actionBarViewHelper.show();
		ivTitle = actionBarViewHelper.getTvTitle();
	}

	private void initViewEvent() {
		llOpenClose.setOnClickListener(this);
		ivOpenClose.setOnClickListener(this);
		bntTalk.setOnClickListener(this);
		rivAvatar.setOnClickListener(this);
		nivIntroducePic.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
	}

	private void getDetailData() {
		// The activity is passed as the result listener, so the loaded bean comes back through
		// OnResultSuccess.
		getForeignerTeacherDetailTask getDetailTask = new getForeignerTeacherDetailTask(this,tchId,this);
		getDetailTask.execute();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		tchId = intent.getIntExtra("tch_id", 0);
	}

	private ForeignerDetailBean foreignerDetailBean;
	@Override
	public void OnResultSuccess(Object object) {
		// Results that are null or not a ForeignerDetailBean are ignored, leaving the header
		// unfilled.
		if (object != null && object instanceof ForeignerDetailBean) {
			foreignerDetailBean = (ForeignerDetailBean) object;
			if (foreignerDetailBean != null) {
				fillAllData();
			}
		}
	}

	/**
	 * Needs foreignerDetailBean set; it fills every header view, builds the comment list,
	 * collapses the extra-info panel and refreshes the call button label.
	 */
	private void fillAllData() {
		ivTitle.setText(foreignerDetailBean.nickname);
		imageLoader.loadCircleImage(this,rivAvatar,foreignerDetailBean.avatar);
		tvNickname.setText(foreignerDetailBean.nickname);
		tvPrice.setText(String.format(getString(R.string.text_yuan_per_minute)
				, String.valueOf(foreignerDetailBean.price)));
		setOnlineState();
		tvCountry.setText(foreignerDetailBean.country_cn);
		tvTeachTime.setText(TimeUtil.getShowHourMinute(foreignerDetailBean.total_online));
		tvStarNum.setText(foreignerDetailBean.star);
		if (foreignerDetailBean.pics == null || foreignerDetailBean.pics.isEmpty()) {
			tvPhotoNum.setVisibility(View.GONE);
		} else {
			// The count includes the avatar, matching the viewer opened by an avatar tap: 3 extra
			// pictures show as 4.
			tvPhotoNum.setText(foreignerDetailBean.pics.size() + 1 + getString(R.string.text_num_photo));
		}
		imageLoader.loadImage(this, nivIntroducePic, foreignerDetailBean.video_pic ,R.color.c3 , R.color.c3);
		if (foreignerDetailBean.language != null) {
			setLanguageAbility(foreignerDetailBean.language);
		}
		tvInterest.setText(foreignerDetailBean.interest);
		tvSelfIntroduce.setText(foreignerDetailBean.profile);
		tvEducationBack.setText(foreignerDetailBean.education);
		tvEducationExperience.setText(foreignerDetailBean.teach_experience);
		tvCommentCount.setText(getString(R.string.text_comment) + "(" + foreignerDetailBean.comments + ")");
		initCommentList();
		// The whole video section is hidden when the teacher has no video URL.
		if(TextUtils.isEmpty(foreignerDetailBean.video)){
			findViewById(R.id.layout_video).setVisibility(View.GONE);
		}else{
			findViewById(R.id.layout_video).setVisibility(View.VISIBLE);
		}
		// Only the string "1" selects the male icon; any other value, null included, shows the
		// female icon.
		if ("1".equals(foreignerDetailBean.sex)) {
			imgSex.setImageResource(R.drawable.ic_male);
		} else {
			imgSex.setImageResource(R.drawable.ic_female);
		}

		llHideShow.setVisibility(View.GONE);
		ivOpenClose.setRotation(0);
		if(isFreeChat)
			bntTalk.setText(R.string.btn_text_foreigner_free_call);
		else
			bntTalk.setText(R.string.btn_text_call_foreigner);
	}

	/**
	 * 1 means online and enables calling; 0 and 2 disable it with grey and red dots. Any other
	 * value leaves the icon and the button's enabled state unchanged.
	 */
	private void setOnlineState() {
		if (foreignerDetailBean.is_online == 1) {
			ivOnlineState.setImageResource(R.drawable.img_circle_green);
			bntTalk.setEnabled(true);
		} else if (foreignerDetailBean.is_online == 0) {
			ivOnlineState.setImageResource(R.drawable.img_circle_grey);
			bntTalk.setEnabled(false);
		} else if (foreignerDetailBean.is_online == 2) {
			ivOnlineState.setImageResource(R.drawable.img_circle_red);
			bntTalk.setEnabled(false);
		}
	}

	/**
	 * A new adapter and helper are created on each fill; the loader turns page and size into an
	 * offset for the request.
	 */
	private void initCommentList() {
		ForeignerCommentListAdapter adapter = new ForeignerCommentListAdapter(this);
		loadMoreListViewHelper = new LoadMoreListViewHelper<ForeignerCommentBean>(mActivity, adapter, new LoadMoreListViewHelper.ILoadMore<ForeignerCommentBean>() {
			@Override
			public List<ForeignerCommentBean> loadData(int page, long last_id, int item_count) throws Exception {
				// Offset is page times item_count: page 2 with 10 items per page asks from row 20;
				// last_id is not used.
				return NetInterface.getInstance().getForeignerCommentList( tchId ,page * item_count, item_count);
			}

			@Override
			public void onHasNoData(boolean isRefresh) {

			}

			@Override
			public int getSourceId(ForeignerCommentBean foreignerCommentBean) {
				return 0;
			}
		},commentListView);
	}

	/**
	 * Writes one line per language as "lang:level", each ending in a newline, so two languages
	 * give two lines and a trailing break.
	 */
	private void setLanguageAbility( List<ForeignerDetailBean.Language> lanList) {
		StringBuilder languageText = new StringBuilder();
		for (ForeignerDetailBean.Language language: lanList) {
			languageText.append(language.lang_str + ":" + language.level_str + "\n");
		}
		tvLangAbility.setText(languageText.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.start_justtalk:
				CLog.d(TAG,"tchId");
				if(isFreeChat)
					YouMengEvent.youMengEvent("free_talk_calling");
				LoginCtrl loginCtrl = new LoginCtrl();
				// Without a bound mobile the dialog is shown and break skips the calling event
				// below; with one, the event is sent even when the detail has not loaded and no
				// call starts.
				if(!loginCtrl.isBindMobile()){
					IShowDubbingApplication.getInstance().showBindMobileDialog
							(getString(R.string.text_dlg_bind_mobile_call_foreign)
									,getString(R.string.btn_text_bind_now),getString(R.string.btn_text_dlg_cancel_bind));
					break;
				}else{
					if (foreignerDetailBean != null) {
						callTeacher();
					}
				}
				YouMengEvent.youMengEvent("Teacher_foreignerteacher_info", "click", "calling");
				break;
			case R.id.riv_avatar://头像
				if (foreignerDetailBean == null)
					break;
				// The avatar goes first and the extra pictures follow in order; the viewer opens
				// at index 0, the avatar.
				ArrayList<Photo> list = new ArrayList<Photo>();
				Photo avatarPhoto = new Photo();
				avatarPhoto.big_photo = foreignerDetailBean.avatar;
				list.add(avatarPhoto);
				if (foreignerDetailBean.pics != null) {
					for(String picUrl : foreignerDetailBean.pics){
						Photo photo = new Photo();
						photo.big_photo = picUrl;
						list.add(photo);
					}
				}
				startActivity(PicViewActivity.createIntent(ForeignerTeacherDetailActivity.this,false,0, list));
				break;
			case R.id.niv_intruduce_pic:
			case R.id.btn_play:
				if (foreignerDetailBean == null)
					break;
				YouMengEvent.youMengEvent("Teacher_foreignerteacher_info", "click", "imforvideo");
				// Opens the URL with any app that can play mp4; when none exists the error is
				// printed and the screen stays as it is.
				Uri videoUri = Uri.parse(foreignerDetailBean.video);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(videoUri, "video/mp4");
				try {
					startActivity(intent);
				}catch (ActivityNotFoundException e){
					e.printStackTrace();
				}
				break;
			case R.id.ll_open_close:
			case R.id.open_close://展开关闭
				// The analytics event is sent only when the panel is about to expand; the arrow
				// rotation then follows the new visibility.
				if(llHideShow.getVisibility() == View.GONE)
					YouMengEvent.youMengEvent("Teacher_foreignerteacher_info", "click", "profile");
				llHideShow.setVisibility(llHideShow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				ivOpenClose.setRotation(llHideShow.getVisibility() == View.VISIBLE ? 180: 0);
				break;
		}
	}

	/**
	 * The control is built once from the bean at that moment and reused on later taps, so later
	 * calls keep the first ids, name and avatar.
	 */
	public void callTeacher() {
		if (mBeginCallingControl == null) {
			mBeginCallingControl = new BeginCallingControl(this, foreignerDetailBean.tch_id, foreignerDetailBean.uc_id, foreignerDetailBean.nickname, foreignerDetailBean.avatar,true);
		}
		mBeginCallingControl.handleChatBtnOnClik();
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		LoginCtrl loginCtrl = new LoginCtrl();
		if(!loginCtrl.isBindMobile()){
			IShowDubbingApplication.getInstance().showBindMobileDialog
					(getString(R.string.text_dlg_bind_mobile_sendMsg)
							,getString(R.string.btn_text_bind_now),getString(R.string.btn_text_dlg_cancel_bind));
		}else{
			if (foreignerDetailBean != null) {
				// The chat id is derived from both tch_id and uc_id by JustTalkIdCreater; nothing
				// opens until the detail bean has loaded.
				startActivity(ChatActivity.createIntent(ForeignerTeacherDetailActivity.this,
						JustTalkIdCreater.getQLJustakId(foreignerDetailBean.tch_id,foreignerDetailBean.uc_id),true,foreignerDetailBean.nickname,foreignerDetailBean.avatar));
			}
		}
	}
}
