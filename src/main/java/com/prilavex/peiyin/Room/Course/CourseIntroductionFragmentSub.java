/*
 * Shows a course's introduction panel: it takes the course and room ids from the fragment
 * arguments, or from onActivityDataPrepared when the host activity supplies them, and wires up the
 * download, favourite, share and start-dubbing controls. Filling the view starts two background
 * tasks. One asks the server whether the user may dub this course and stores 1 or -1 in
 * canDubbing. The other asks whether the course is already collected and updates the favourite
 * label. Download and dub clicks are refused only while canDubbing is -1, so 0 (no answer yet)
 * lets them through; one second after setup a handler message opens a guide dialog around the dub
 * button.
 */
package com.prilavex.peiyin.Room.Course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.DubbingActivity;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.download.CacheCourseService;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.entity.Collect;
import com.prilavex.peiyin.task.SetFavTask;
import com.prilavex.peiyin.task.cancelFavTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.ExceptionUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.ScreenUtils;
import com.prilavex.peiyin.util.ShareUtils;
import com.prilavex.peiyin.util.WeakHandler;
import com.prilavex.peiyin.view.GuideDialog;
import com.lidroid.xutils.exception.DbException;
import com.brivirix.loginshare.entity.ShareEntity;

import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

public class CourseIntroductionFragmentSub extends BaseFragment implements View.OnClickListener {
	private static final String TAG="CourseIntroductionFragment";
	@InjectView(R.id.tv_download)
	private TextView tvDownload;
	@InjectView(R.id.tv_fav)
	private TextView tvFav;
	@InjectView(R.id.tv_share)
	private TextView tvShare;
	@InjectView(R.id.fever_rat)
	private RatingBar mHotRating;
	@InjectView(R.id.btn_begin_dub)
	private Button btnBeginDub;
	
	/**
	 * Starts as the network-check text set in onCreate and is replaced by the formatted exception
	 * message when the privilege request throws, so the refusal toast shows the failure's own
	 * text.
	 */
	private String errorMsg;
	/**
	 * Set by cache() once the course row is saved and the download service started; checked
	 * together with checkIfCached() so a repeat download click only shows the cached toast.
	 */
	private boolean hasCache;
	private boolean hasCollected;
	private int canDubbing = 0;//0 - nodata  1 - can   -1 - cant

	private Course mCourse;
	private String groupId;
	private String gotyeGroupId;
	private String taskId;
	private boolean isLocal;
	/**
	 * Guards onActivityDataPrepared, which can arrive before the injected views exist.
	 */
	private boolean hasViewBeenCreated;
	/**
	 * Set in onDestroy so the privilege task drops a result that arrives after the fragment is
	 * gone.
	 */
	private boolean isDestory;
	
	/**
	 * Handles message 1, which setView posts one second after setup, by opening the guide dialog;
	 * any other message code is consumed and ignored.
	 */
	WeakHandler handler = new WeakHandler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 1) {
				setGuideDialog();
			}
			return true;
		}
	});
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		errorMsg = getResources().getString(R.string.text_check_net);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_introduction_sub, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set before the arguments are read, so from here on onActivityDataPrepared may fill the
		// view itself.
		hasViewBeenCreated = true;
		getBundleData();
		// Arguments may carry no course; the view is then filled only when onActivityDataPrepared
		// supplies one.
		if(mCourse != null) {
			setView();
		}
	}
	
	/**
	 * Missing string keys leave the ids null, and they are passed on unchanged to DubbingActivity;
	 * "is_local" defaults to false.
	 */
	private void getBundleData() {
		Bundle bundle = getArguments();
		if(bundle != null) {
			mCourse = (Course) bundle.getSerializable("Course");
			isLocal = bundle.getBoolean("is_local", false);
			groupId = bundle.getString("group_id");
			gotyeGroupId = bundle.getString("gyto_group_id");
			taskId = bundle.getString("task_id");
		}
	}
	
	/**
	 * Can run once from onViewCreated and again from onActivityDataPrepared, each run starting
	 * both tasks and posting another guide message.
	 */
	private void setView() {
		// A local course needs no server check, so dubbing is allowed at once.
		if(isLocal) {
			canDubbing = 1;
		} else {
			new GetIfCanDubbing().execute();
		}
		new GetIfCollectTask().execute();
		// The button shows as cached when the database already holds this course for the current
		// user.
		if(checkIfCached()) {
			tvDownload.setText(R.string.text_cached);
			tvDownload.setSelected(true);
		}
		tvDownload.setOnClickListener(this);
		tvFav.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		btnBeginDub.setOnClickListener(this);
		if(mCourse != null) {
			mHotRating.setRating(mCourse.dif_level);
		}
		handler.sendEmptyMessageDelayed(1, 1000);
	}
	
	/**
	 * The highlight is a pill around the dub button: window position gives the top-left, the
	 * visible rect gives the size, and the corner radius is half the height. The guide image, 165
	 * by 147 converted by AppUtils.getPx, is centred horizontally just below the button; for
	 * example a 495-px-wide image on a 1080-px-wide screen starts at x = (1080 - 495) / 2 = 292.
	 */
	private void setGuideDialog(){
		// The delayed message can arrive after the fragment is detached.
		if(getActivity() == null){
			return;
		}
	    int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
	    int screenWidth = ScreenUtils.getScreenWidth(getActivity());
	    Rect frame = new Rect();
	    int loc[] = new int[2];
        btnBeginDub.getLocationInWindow(loc);
        btnBeginDub.getLocalVisibleRect(frame);

	    int x = loc[0];
	    // Window y includes the status bar, so its height is taken off before the highlight is
	    // placed.
	    int y = loc[1] - statusBarHeight;
	    int h = frame.height();
	    int w = frame.width();
	    
		GuideDialog dialog = new GuideDialog(getActivity());
		dialog.setGuideKey("GUIDE_DUB_KEY");
		dialog.setRoundRectLocation(x, y, x + w, y + h, h/2);
		int guide_width = AppUtils.getPx(165);
		int guide_height = AppUtils.getPx(147);
		dialog.setGuide((screenWidth - guide_width)/2, y + h, 
				guide_width, guide_height, R.drawable.guide_vedio);
		dialog.showDialog();
	}
	
	@Override
	public void onClick(View view) {
		// Every action needs the course; clicks before it is known do nothing.
		if(mCourse == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.tv_share:
			// The cast requires the host to be CourseActivity; its cover bitmap is shared with the
			// course picture url, web url and title.
			Bitmap bitmap = ((CourseActivity)getActivity()).getCover();
			ShareEntity shareEntity = new ShareEntity();
			shareEntity.avatarUrl = mCourse.pic;
			shareEntity.avatarBitmap = bitmap;
			shareEntity.webUrl = mCourse.coure_url;
			shareEntity.text = mCourse.title;
			shareEntity.title = getString(R.string.title_for_film);
			ShareUtils shareUtils = new ShareUtils(getActivity(), shareEntity);
			shareUtils.share();
			YouMengEvent.youMengEvent("Video_detail", "Tap", "sharevideo");
			break;
		case R.id.tv_fav:
			// The label and flag flip at once and the cancel or set task runs in the background,
			// so the UI does not wait for the server. Guests get the bind-mobile prompt instead,
			// and their break skips the collect event.
			if (hasCollected) {
				hasCollected = false;
				tvFav.setText(getResources().getString(R.string.text_collect));
				tvFav.setSelected(false);
				new cancelFavTask(getActivity(), mCourse.id + "", mCourse.album_id + "").execute();
			} else {
				if (new LoginCtrl().isGuestUser()) {
					IShowDubbingApplication.getInstance().showBindMobileDialog(getString(R.string.text_dlg_bind_mobile_collect), 
							getString(R.string.btn_text_bind_now), getString(R.string.btn_text_dlg_cancel_bind));
					break;
				} else {
					hasCollected = true;
					tvFav.setText(getResources().getString(R.string.text_collected));
					tvFav.setSelected(true);
					new SetFavTask(getActivity(), mCourse.id + "", mCourse.album_id + "").execute();
				}
			}
			YouMengEvent.youMengEvent("Video_detail", "Tap", "collect");
			break;
		case R.id.tv_download:
			// Only a failed privilege check blocks caching; 0, meaning no answer yet, lets it
			// through.
			if(canDubbing == -1) {
				ToastUtils.show(getActivity(), errorMsg);
				return;
			}
			// Kept so the button's look can be restored if caching fails.
			CharSequence previousText = tvDownload.getText();
			boolean previousSelected = tvDownload.isSelected();
			tvDownload.setText(R.string.text_cacheing);
			tvDownload.setSelected(true);
			// hasCache covers a download started in this session, and checkIfCached covers one
			// already stored in the database.
			if(hasCache || checkIfCached()) {
				tvDownload.setText(R.string.toast_cached);
				ToastUtils.show(getActivity(), R.string.toast_cached);
			}  else {
				YouMengEvent.youMengEvent("Video_detail", "Tap", "downloadvideo");
				cache();
				// cache() leaves hasCache false on a database error, so the button returns to its
				// earlier look; on success it keeps the "caching" label.
				if(!hasCache) {
					tvDownload.setText(previousText);
					tvDownload.setSelected(previousSelected);
				}
			}
			break;
		case R.id.btn_begin_dub:
			if(canDubbing == -1) {
				ToastUtils.show(getActivity(), errorMsg);
				return;
			}
			handleDubClickEvent();
			YouMengEvent.youMengEvent("click_open_voice");
			break;
		}

	}
	
	/**
	 * Guests are asked to bind a mobile; other users open DubbingActivity with the course id and
	 * the group, chat-group and task ids from the arguments.
	 */
	private void handleDubClickEvent() {
		if (new LoginCtrl().isGuestUser()) {
			IShowDubbingApplication.getInstance().showBindMobileDialog(getString(R.string.text_dlg_bind_mobile_start_dubbing), 
					getString(R.string.btn_text_bind_now), getString(R.string.btn_text_dlg_cancel_bind));
		} else {
			getActivity().startActivity(DubbingActivity.createIntent(getActivity(), mCourse.id, groupId, gotyeGroupId, taskId));
		}
	}
	
	/**
	 * Any row matching the current user's uid and the course id counts as cached.
	 */
	private boolean checkIfCached() {
		List<Course> list = DataBaseHelper.getInstance().findAllCourseByCourseId("" + IShowDubbingApplication.getInstance().getUser_2().uid, 
				mCourse.id + "");
		if (list != null && list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Stamps the course with the network uid and the current time and saves it. Only when the save
	 * succeeds does it start CacheCourseService with the course and broadcast a +1 on
	 * "key_cache_course_add", because a DbException jumps past them.
	 */
	private void cache() {
		ToastUtils.show(getActivity(), getResources().getString(R.string.toast_start_download));
		mCourse.user_id = NetInterface.getInstance().getUid();
		mCourse.create_time = DateFormatUtil.format2(new Date());
		try {
			DataBaseHelper.getInstance().saveOrUpdateCourse(mCourse);
			getActivity().startService(new Intent(getActivity(), CacheCourseService.class).putExtra("course", mCourse));
			hasCache = true;
			OtherUtils.sendBroadcastNumChange(getActivity(), "key_cache_course_add", 1);
		} catch (DbException e) {
			e.printStackTrace();
			hasCache = false;
		}
	}
	
	
	@Override
	public void onDestroy() {
		isDestory = true;
		super.onDestroy();
	}

	
    /**
     * A thrown exception gives a null result and puts its message in errorMsg; Result.CheckResult
     * then decides between 1 and -1.
     */
    private class GetIfCanDubbing extends AsyncTask<Void, Void, Result> {
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	
    	@Override
    	protected Result doInBackground(Void... params) {
    		try {
    			return NetInterface.getInstance().getCoursePrivilege(mCourse.id + "", mCourse.album_id + "");
    		} catch (Exception e) {
    			errorMsg = ExceptionUtils.formatExceptionMessage(e);
    		}
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Result result) {
    		super.onPostExecute(result);
    		// Drops the result once the fragment is detached or destroyed.
    		if (getActivity() == null || isDestory) {
    			return;
    		}
    		if (Result.CheckResult(result, getActivity())) {
    			canDubbing = 1;
    		} else {
    			canDubbing = -1;
    		}
    	}
	}
    
    /**
     * Only is_collect == 1 marks the course collected; a null or other answer leaves the current
     * state, so a failure never unmarks it.
     */
    private class GetIfCollectTask extends AsyncTask<Void, Void, Collect> {

		@Override
		protected Collect doInBackground(Void... params) {
			try {
				return NetInterface.getInstance().getIfCollected(mCourse.id + "", mCourse.album_id + "");
			} catch (Exception e) {
				// The formatted message is discarded; a failure shows only as a null result.
				ExceptionUtils.formatExceptionMessage(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Collect result) {
    		if (getActivity() == null) {
    			return;
    		}
			if (result != null && result.is_collect == 1) {
				tvFav.setText(getResources().getString(R.string.text_collected));
				tvFav.setSelected(true);
				hasCollected = true;
			}
			
		}
    	
    }

	/**
	 * Replaces the course from the host's bundle and fills the view only if it already exists.
	 * Otherwise the course is just stored, and onViewCreated later overwrites it with the argument
	 * value.
	 */
	@Override
	public void onActivityDataPrepared(Bundle bundle) {
		if(bundle != null) {
			mCourse = (Course) bundle.getSerializable("Course");
			if(mCourse != null && hasViewBeenCreated) {
				setView();
			}
		}
	}


}
