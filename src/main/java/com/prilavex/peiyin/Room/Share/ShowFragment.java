/*
 * Lets the user either keep a finished dubbing video locally or publish it. Saving copies the
 * video into the dub-art directory, records a DubbingArt row and opens the user's dubbing list.
 * Publishing needs a bound mobile number and runs as a chain: upload the file to Qiniu with the
 * user's upload token, then request a location fix, then send the file key, hash and location to
 * the server in a background task, then open a group chat or the share screen. The steps hand data
 * on through fields (fileInfo, lon, lat, area_id, dubbingArtId), and the flags bSaved, bUploaded
 * and uploading stop work from being repeated.
 */
package com.prilavex.peiyin.Room.Share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.DateFormatUtil;
import com.welvonor.publicutils.FilePathUtils;
import com.welvonor.publicutils.FileUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.Room.Dub.DubbingActivity;
import com.prilavex.peiyin.Room.Dub.WaitDialog;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.Server;
import com.prilavex.peiyin.net.entity.Upload;
import com.prilavex.peiyin.services.location.BDLocation;
import com.prilavex.peiyin.services.location.LocationInfo;
import com.prilavex.peiyin.services.location.OnLocationListener;
import com.prilavex.peiyin.space.dubbingart.DubbingListActivity;
import com.prilavex.peiyin.util.LocationUtil;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class ShowFragment extends BaseFragment implements View.OnClickListener,
		OnLocationListener {
	private static final String TAG = "ShowFragment";
	private User user;
	@InjectView(R.id.save_btn)
	private Button mSaveBtn;

	@InjectView(R.id.share_btn)
	private Button mShareBtn;
	@InjectView(R.id.tv_back_modify)
	private TextView tvBack;

	/**
	 * Path of the cached video, taken from the course at load time; it still points at the cache
	 * file after mCourse.video is replaced by the share URL, so the cache can be deleted
	 * afterwards.
	 */
	private String localPath;
	/**
	 * JSON holding the Qiniu key and hash, set when the upload succeeds and sent to the server by
	 * UploadQnFileInfoTask.
	 */
	private String fileInfo;
	private String videoUrl;
	private String groupId, gotyeGroupId;
	private String taskId;

	private WaitDialog mWaitDlg = null;
	private SimpleAlertDialog showDialog;

	/**
	 * Set before the copy starts, so a second tap only shows a toast even if the first copy
	 * failed.
	 */
	private boolean bSaved;
	/**
	 * True once the server has accepted the file info; after that, sharing opens the share target
	 * again without uploading.
	 */
	private boolean bUploaded;
	/**
	 * Guards doUpload so a second tap cannot start another upload while one is running; cleared in
	 * both upload callbacks.
	 */
	private boolean uploading;

	private Course mCourse;

	private OnShowFragmentObserver mCallback;

	private ShowActivity showActivity;

	/**
	 * Server show_id from the publish result; it stays 0 until publishing succeeds and is passed
	 * to DubbingArt.getDubbingArtFromCourse.
	 */
	private int dubbingArtId;

	/**
	 * The positive button opens this app's store page; if no app can handle the market link, a
	 * toast is shown instead.
	 */
	private OnButtonClick showButtonClick = new OnButtonClick() {
		@Override
		public void onPosBtnClick() {
			Uri uri = Uri.parse("market://details?id="
					+ getActivity().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				startActivity(intent);
			} catch (Exception e) {
				ToastUtils.show(getActivity(), R.string.toast_no_app);
			}
		}

		@Override
		public void onNegBtnClick() {

		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so sendMessageToWx can read the cover bitmap from the activity's player fragment.
		this.showActivity = (ShowActivity) activity;
		try {
			// Rethrown with a clearer message when the host activity does not implement
			// OnShowFragmentObserver.
			mCallback = (OnShowFragmentObserver) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnShowFragmentObserver");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_video_show, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init must run here, because onResume calls showSuggestDialog, which uses showDialog.
		init();
		getBundleData();
		setupView();
	}

	private void init() {
		mWaitDlg = new WaitDialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
		showDialog = new SimpleAlertDialog(getActivity(), showButtonClick,
				getString(R.string.title_show_tip));
		showDialog.setNegBtnText(getString(R.string.btn_text_dlg_neg));
		showDialog.setPosBtnText(getString(R.string.btn_text_dlg_pos));
	}

	@Override
	public void onResume() {
		showSuggestDialog();
		super.onResume();
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCourse = (Course) bundle.getSerializable("Course");
			groupId = bundle.getString("group_id");
			gotyeGroupId = bundle
					.getString("gyto_group_id");
			taskId=bundle.getString("task_id");
			if (mCourse != null) {
				localPath = mCourse.video;
			}
		}
		// This user is used later by toMyDub and by the share branch of sendMessageToWx.
		user = IShowDubbingApplication.getInstance().getUser_2();
	}

	private void setupView() {
		mSaveBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		tvBack.setOnClickListener(this);
	}

	/**
	 * The stored counter stays off at 0; while it is positive, each resume adds 1, and at 4 the
	 * dialog shows and the counter goes back to 0. For example, if it is set to 1, the next
	 * resumes store 2, 3 and 4, and the resume after that shows the dialog.
	 */
	private void showSuggestDialog() {
		CLog.d(TAG, "showSuggestDialog");
		int is_app_update = CacheUtils.getIntFromSharePrefs(getActivity(),
				"file_setting",
				"is_app_update", 0);
		if (is_app_update == 4) {
			// 显示提示框
			showDialog.show();
			CacheUtils.saveIntToSharePrefs(getActivity(),
					"file_setting",
					"is_app_update", 0);
		} else if (is_app_update > 0) {
			CacheUtils.saveIntToSharePrefs(getActivity(),
					"file_setting",
					"is_app_update", is_app_update + 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			handleShareClickEvent();
			YouMengEvent.youMengEvent("click_publish_and_share");
			break;
		case R.id.save_btn:
			IShowDubbingApplication.getInstance().youmengEvent(
					"event_id_dubbging_art_local");
			// Prevents a second copy of the same result; the user is pointed to the learning
			// center instead.
			if (bSaved) {
				ToastUtils.show(getActivity(), R.string.toast_check_learncenter);
			} else {
				handleSaveClickEvent();
				YouMengEvent.youMengEvent("coursedetail_previewcompose","P","Save");
			}
			break;
		case R.id.tv_back_modify:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	private void handleShareClickEvent() {

		LoginCtrl loginCtrl = new LoginCtrl();
		boolean isBindMobile = loginCtrl.isBindMobile();
		// Publishing is only allowed with a bound mobile number; otherwise the app-wide bind
		// dialog is shown.
		if (isBindMobile) {
			shareWorks();
		} else {
			IShowDubbingApplication.getInstance().showBindMobileDialog(
					getString(R.string.text_dlg_bind_mobile_publish),
					getString(R.string.btn_text_bind_now),
					getString(R.string.btn_text_dlg_cancel_bind));
		}
	}

	private void shareWorks() {
		// A video that has already been published is shared again from the server result, without
		// another upload.
		if (bUploaded) {
			sendMessageToWx();
		} else {
			// 判断配音成果是否存在，不存在不可分享 不存在提示配音成果文件丢失
			File file = new File(mCourse.video);
			if (!file.exists()) {
				ToastUtils.show(getActivity(),
						getResources().getString(R.string.toast_no_sharefile)
								+ mCourse.video);
			} else {
				// Notifies the host activity before the upload starts.
				if (mCallback != null) {
					mCallback.onShareClicked();
				}
				// 显示 分享等待框
				mWaitDlg.show();
				mWaitDlg.setTitle(getResources().getString(
						R.string.btn_text_uploading_server));

				if (new File(mCourse.video).exists()) {
					// The Uri holds only a path, with no scheme.
					doUpload(new Uri.Builder().path(mCourse.video).build());
				} else {
					ToastUtils.show(getActivity(),R.string.toast_video_cache_lost);
				}
			}
		}
	}

	private void handleSaveClickEvent() {
		bSaved = true;

		// The target name is the current milliseconds followed by the source file name, e.g.
		// "12345clip.mp4", so each save gives a separate file.
		String filename = FilePathUtils.getFileName(localPath);
		if (filename != null && !filename.isEmpty()) {
			String toFilename = Constants.APP_DUB_ART_DIR + File.separator
					+ System.currentTimeMillis() + filename;
			// The copy runs only if the target's directories could be made.
			if (FilePathUtils.makeFilePath(toFilename)) {
				// 将源文件copy 到 新文件 toFilename
				copySdcardFil(localPath, toFilename);
			}
		}
	}

	private void doUpload(Uri uri) {
		// The user is read again here to get the current upload token; without a token the wait
		// dialog is closed and nothing is uploaded.
		User user = IShowDubbingApplication.getInstance().getUser_2();
		if (user == null || user.upload_token == null) {
			ToastUtils.show(getActivity(), R.string.toast_try_loginagain);
			mWaitDlg.dismiss();
			return;
		}

		Authorizer auth = new Authorizer();
		auth.setUploadToken(user.upload_token);

		if (!uploading) {
			uploading = true;
			// The object key has the form "yyyy-MM-dd/<millis><uid>.mp4", which groups uploads by
			// day.
			String key = getTime() + File.separator
					+ System.currentTimeMillis() + user.uid + ".mp4";
			PutExtra extra = new PutExtra();
			extra.params = new HashMap<String, String>();
			extra.params.put("x:a", getResources().getString(
					R.string.text_message));
			Context context = getActivity();
			IO.putFile(context, auth, key, uri, extra, new CallBack() {

				@Override
				public void onProcess(long current, long total) {
					// Integer percent shown on the share button, e.g. 512 of 2048 bytes gives 25.
					long percent = 100 * current / total;
					mShareBtn.setText(getResources().getString(
							R.string.btn_text_publish_share)
							+ percent + "%");
				}

				@Override
				public void onSuccess(UploadCallRet ret) {
					uploading = false;
					String key = ret.getKey();
					String hash = ret.getHash();
					JSONObject jsonObject = new JSONObject();
					try {
						// The playable URL is derived from the returned key.
						videoUrl = Server.getShowUrl(ret.getKey());
						jsonObject.put("key", key);
						jsonObject.put("hash", hash);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					fileInfo = jsonObject.toString();
					// Continues the chain with a location lookup; the wait dialog stays open until
					// the server task finishes.
					onSuccessUpload();
					mShareBtn.setText(getResources().getString(
							R.string.btn_text_publish_share));

				}

				@Override
				public void onFailure(CallRet ret) {
					// Clearing the flag lets the user try the upload again.
					uploading = false;
					ToastUtils.show(getActivity(), R.string.toast_no_net);
					mWaitDlg.dismiss();
					ToastUtils.show(getActivity(), R.string.toast_publish_fail);
					mShareBtn.setText(getResources().getString(
							R.string.btn_text_publish_share));
				}
			});
		}
	}

	/**
	 * Uses the device's current local date; it forms the day folder of the upload key.
	 */
	private String getTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(date);
		return time;
	}

	private void onSuccessUpload() {
		// This fragment is the listener, so the lookup result arrives in onLocationInfoCallback.
		BDLocation bdLocation = new BDLocation(this);
		bdLocation.getLocationInfo(true);
	}

	private void HandleSendFileInfoSuccess(Upload result) {
		CLog.d(TAG, "HandleSendFileInfoSuccess");
		bUploaded = true;
		//记录上传作品次数
		IShowDubbingApplication.getInstance().youmengEvent("event_id_dubbing_art_num_upload");
		Bundle bundle = new Bundle();
		// Other screens are told, by broadcast, which course now has a published work.
		bundle.putLong("course_id", mCourse.id);
		BroadCastReceiverUtil.sendBroadcast(getActivity(),
				"com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS",
				"course", bundle);
		// From here on mCourse.video is the server share URL, which is what sendMessageToWx passes
		// on.
		mCourse.video = result.share_url;
		dubbingArtId = result.show_id;
		sendMessageToWx();
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
		}
		// 发送我的作品数量改变的广播
		OtherUtils.sendBroadcastNumChange(getActivity(),
				"key_my_dub_add", 1);
		// 将保存作品的cache文件缓存删除
		File localDubFile = new File(localPath);
		if (localDubFile.exists()) {
			FileUtils.delete(localDubFile);
		}
	}

	/**
	 * Copies in 1024-byte chunks, flushing each one, until read returns -1 at end of file. On
	 * success it stores a DubbingArt that points at the copy and opens the dubbing list; a missing
	 * file or IO error only shows an SD-card toast.
	 */
	public void copySdcardFil(String fromFile, String toFile) {
		if (fromFile == null || fromFile.isEmpty() || toFile == null
				|| toFile.isEmpty()) {
			return;
		}

		InputStream fosfrom = null;
		OutputStream fosto = null;
		try {
			fosfrom = new FileInputStream(fromFile);
			fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
				fosto.flush();
			}
			ToastUtils.show(getActivity(), R.string.toast_check_ishowdub);
			// 更新我的配音数据
			DubbingArt art = new DubbingArt();
			User user = IShowDubbingApplication.getInstance().getUser_2();
			// Fields come from the current user and the course; only video points at the new local
			// copy.
			art.avatar = user.avatar;
			art.course_id = mCourse.id;
			art.course_title = mCourse.title;
			art.create_time = DateFormatUtil.format2(new Date());
			art.ishow = mCourse.ishow;
			art.pic = mCourse.pic;
			art.nickname = user.nickname;
			art.subtitle_en = mCourse.subtitle_en;
			art.subtitle_zh = mCourse.subtitle_zh;
			art.uid = user.uid;
			art.video = toFile;
			art.album_id = mCourse.album_id;
			DataBaseHelper.getInstance().saveOrUpdateDubbingArt(art);

			toMyDub();
		} catch (FileNotFoundException e) {
			ToastUtils.show(getActivity(), R.string.toast_check_sd);
		} catch (IOException e) {
			ToastUtils.show(getActivity(), R.string.toast_check_sd);
		} finally {
			if (fosfrom != null) {
				try {
					fosfrom.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fosto != null) {
				try {
					fosto.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 发送我的作品数量改变的广播
		OtherUtils.sendBroadcastNumChange(getActivity(),
				"key_my_dub_add", 0);
	}

	/**
	 * Opens the user's dubbing list and closes this screen and the dubbing, course and hot-rank
	 * activities still open, resetting DubbingActivity.initPlayer first.
	 */
	private void toMyDub() {
		startActivity(DubbingListActivity.createIntent(getActivity(),
				user.uid, true));
		getActivity().finish();
		DubbingActivity.initPlayer = false;
		IShowDubbingApplication.getInstance().finishActivity(
				DubbingActivity.class);
		IShowDubbingApplication.getInstance().finishActivity(
				CourseActivity.class);
		IShowDubbingApplication.getInstance().finishActivity(
				HotRankInfoActivity.class);
	}

	private void sendMessageToWx() {

		// With a group id, the work is posted into that group chat with CLEAR_TOP; without one,
		// the player's cover is written to the cover cache file and the full share screen is
		// opened.
		if (mCourse != null && gotyeGroupId != null) {
			User myself = IShowDubbingApplication.getInstance().getUser_2();
			DubbingArt art = DubbingArt.getDubbingArtFromCourse(mCourse,
					dubbingArtId);
			if (art != null) {
				art.nickname = myself.nickname;
				art.uid = myself.uid;
				startActivity(GroupChatWrapperActivity.createIntent(
						getActivity(), art, gotyeGroupId)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		} else {
			Bitmap bitmap = showActivity.playerFragment.getCover();
			FileUtils.writeBitmapToFile(bitmap, Constants.FILE_COVER_IMG_CACHE);

			DubbingArt dubbingArt = DubbingArt.getDubbingArtFromCourse(mCourse,
					dubbingArtId);
			dubbingArt.nickname = user.nickname;
			Context c = getActivity();
			// getActivity returns null once the fragment is detached, so the application context
			// is used instead.
			if (c == null) {
				c = IShowDubbingApplication.getInstance().getContext();
			}
			Intent intent = ShareFullActivity.createIntent(c,
					Constants.FILE_COVER_IMG_CACHE, mCourse.video, mCourse.title,
					user.nickname, dubbingArt);
			startActivity(intent);
		}

	}

	private Double lon;
	private Double lat;
	private String area_id;

	@Override
	public void onLocationInfoCallback(String tag, LocationInfo locationInfo) {
		// With no location, lon, lat and area_id keep their earlier values (null at first), and
		// the task sends them as the text "null".
		if (locationInfo != null) {
			String cityWithoutEnd = LocationUtil.getCityWithoutEnd(
					getActivity(), locationInfo.getCity());
			area_id = LocationUtil.getCityCode(cityWithoutEnd);
			lon = locationInfo.getLontitude();
			lat = locationInfo.getLatitude();
			CLog.e("onLocationInfoCallback", lon + "");
			CLog.e("onLocationInfoCallback", lat + "");
		}
		// The server step runs whether or not a location was found.
		new UploadQnFileInfoTask().execute();
	}

	/**
	 * Posts the course id, fileInfo, album, group, task, area and coordinates to the server; any
	 * exception gives a null result.
	 */
	private class UploadQnFileInfoTask extends
			AsyncTask<Void, Void, Upload> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Upload doInBackground(Void... params) {
			Upload result = null;
			try {
				CLog.v("album_id", mCourse.album_id + "");
				result = NetInterface.getInstance().uploadFileInfo(
						mCourse.id + "", fileInfo, mCourse.album_id + "",
						groupId + "", taskId, area_id + "",
						String.valueOf(lon), String.valueOf(lat));
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(Upload result) {
			super.onPostExecute(result);
			// A null result is reported as a failure and closes the wait dialog.
			if (result == null) {
				ToastUtils.show(getActivity(),
						R.string.toast_uploading_failed);
				if (mWaitDlg != null) {
					mWaitDlg.dismiss();
				}
			} else {
				CLog.v("UploadResult", result.video_url);
				HandleSendFileInfoSuccess(result);
			}
		}
	}
}
