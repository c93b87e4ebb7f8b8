/*
 * Full-screen pager for a user's photo list that adds an action dialog for delete, set as avatar,
 * set as cover and save to storage. createIntent turns the Photo list into big_photo URLs for the
 * base viewer and also sends the photos, so the index in photos matches the index in the base
 * class's urlStrings. onCreate runs the base setup first and then builds its own dialog, whose
 * buttons all route to this class's onClick. A finished delete removes the same index from both
 * lists and rebuilds the pager.
 */
package com.prilavex.peiyin.space.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.Photo;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.SimpleResultTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.CustomDialogHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("InflateParams")
public class PicViewActivity extends PictureViewActivity implements View.OnClickListener , View.OnLongClickListener , OnAsyncTaskFinishListener{

	/**
	 * Set only when a set-cover request succeeds, so it holds the URL of the last cover chosen in
	 * this process.
	 */
	public static String coverUrl;
	private static final String EXTRA_IS_ME = "is_me";
	private static final String EXTRA_PHOTOS = "photos";
	private List<Photo> photos;
	private CustomDialogHelper customDialogHelper;
	private boolean isMe = false;

	private int curItem;
	private Set<String> strSet;

	/**
	 * The URL list is built from the photos in the same order, so each pager position indexes both
	 * lists; a null list gives an empty URL list. setClass redirects the base intent to this
	 * subclass.
	 */
	public static Intent createIntent(Context context, boolean isMe,
			int curPos, ArrayList<Photo> photos) {
		ArrayList<String> urls = new ArrayList<>();
		if (photos != null) {
			for (Photo photo : photos) {
				urls.add(photo.big_photo);
			}
		}
		Intent intent = PictureViewActivity.createIntent(context,
				PictureViewActivity.TYPE_NET, curPos, urls);
		intent.putExtra(EXTRA_IS_ME, isMe);
		intent.putExtra(EXTRA_PHOTOS, photos);
		intent.setClass(context, PicViewActivity.class);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams();
		initPicSelectDialog();
	}

	private void initParams() {
		// When the extra is missing the activity toasts and finishes, and strSet is left null.
		photos = (List<Photo>) getIntent().getSerializableExtra(EXTRA_PHOTOS);
		isMe = getIntent().getBooleanExtra(EXTRA_IS_ME, false);
		if (photos == null) {
			ToastUtils.show(mContext, R.string.toast_cantfind_photo);
			finish();
		}else {
			strSet = new HashSet<>();
		}
	}

	/**
	 * A separate dialog from the base one; viewers of someone else's photos only get report, save
	 * and cancel.
	 */
	private void initPicSelectDialog(){
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.menu_select_photo_action, null);
		AppUtils.setViewsOnclickListener(new int[] { R.id.set_avatar,
				R.id.report, R.id.set_cover, R.id.cancel, R.id.delete,
				R.id.save_to_sdcard }, v, this);
		if (!isMe) {
			v.findViewById(R.id.delete).setVisibility(View.GONE);
			v.findViewById(R.id.set_avatar).setVisibility(View.GONE);
			v.findViewById(R.id.set_cover).setVisibility(View.GONE);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
		customDialogHelper = new CustomDialogHelper(this, R.style.MyDialogStyle);
		customDialogHelper.setContentView(v, params);
	}

	@Override
	public void onClick(View arg0) {
		// The pager position is read on every click, so the delete, set and save actions below act
		// on the page now shown.
		if (mViewPager != null) {
			curItem = mViewPager.getCurrentItem();
		}
		switch (arg0.getId()) {
		case R.id.cancel:
			customDialogHelper.dismiss();
			break;
		case R.id.view_pager:
			finish();
			break;
		case R.id.delete:
			new DeletePhotoAsyncTask(mContext, photos.get(curItem)
					.photo_id + "", this).execute();
			break;
		case R.id.set_avatar:
			new SetPhoto(mContext,"avatar").execute();
			break;
		case R.id.set_cover:
			new SetPhoto(mContext,"cover").execute();
			break;
		case R.id.save_to_sdcard:
			savePhoto(photos.get(curItem).big_photo);
			break;
		default:
			break;
		}
	}
	/**
	 * strSet blocks a second save of the same URL in this activity, but the URL is only added on
	 * success, so a failed download can be retried. Each save gets a new file name from the
	 * current time in milliseconds.
	 */
	private void savePhoto(final String url){
		if (strSet.contains(url)) {
			ToastUtils.show(mContext, R.string.toast_cant_repet);
		} else {
			HttpUtils mHttpUtils = new HttpUtils();
			final String path = Constants.APP_IMAGE_CACHE_DIR + File.separator + System.currentTimeMillis() + ".jpg";
			mHttpUtils.download(url, path, false, false, new RequestCallBack<File>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					ToastUtils.show(mContext, R.string.toast_download_ishowfile);
					strSet.add(url);
					AppUtils.notifyMediaUpdate(activity,Constants.APP_IMAGE_CACHE_DIR);
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.show(mContext, R.string.toast_picture_dfail);
				}
			});
		}
	}
	@Override
	public boolean onLongClick(View arg0) {
		customDialogHelper.show();
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.zoom_out);
	}

	@Override
	protected void onPictureLongClick(View v) {
		customDialogHelper.show();
	}
	@Override
	public void OnTaskFinished(boolean isSuceess, String desc) {
		if (isSuceess) {
			OtherUtils.sendBroadcastNumChange(this,
					"key_photo_add", -1);
			BroadCastReceiverUtil.sendBroadcast(this,
					"broadcast_delete_photo",
					"key_photo_delete",
					photos.get(curItem).photo_id);

			photos.remove(curItem);
			// finish() does not return early, so the steps below still run on the empty lists and
			// skip the repositioning.
			if (photos.size() < 1) {
				finish();
			}

			urlStrings.remove(curItem);
			adapter = new SimplePagerAdapter();
			mViewPager.setAdapter(adapter);

			if (urlStrings.size() != 0) {
				// Keeps the index in range when the last page was deleted: with 3 photos and
				// curItem 2, the size drops to 2 and curItem becomes 1; deleting index 0 of 3
				// keeps curItem 0.
				curItem = curItem > urlStrings.size()-1? curItem-1: curItem;
				mViewPager.setCurrentItem(curItem);
			}
			customDialogHelper.dismiss();
		}
	}
	/**
	 * Sets the chosen photo as avatar or cover on the server; the type string picks which one.
	 */
	private class SetPhoto extends SimpleResultTask{

		private String type;
		private Photo photo;
		protected SetPhoto(Context context,String type) {
			super(context);
			this.type = type;
			// The photo is captured here, so a page change before the request ends does not change
			// its target.
			this.photo = photos.get(curItem);
		}

		@Override
		protected com.prilavex.peiyin.model.Result getData() throws Exception {
			// Uses the photo chosen when the task was created.
			return NetInterface.getInstance().setPhoto(photo.photo_id, type);
		}

		@Override
		protected void onResultSuccess() {
			customDialogHelper.dismiss();
			ToastUtils.show(mContext, R.string.toast_success);
			if (type.equals("avatar")) {
				User use = IShowDubbingApplication.getInstance().getUser_2();
				use.avatar = photo.photo;
				IShowDubbingApplication.getInstance().setUser(use);
				OtherUtils.switchObjectToJsonAndSaveToSharePrefs(context, "file_json_cache", "key_user", use);
				BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.USER_DATA");
			}else {
				coverUrl = photo.photo;
				BroadCastReceiverUtil.sendBroadcast(context, "com.prilavex.moviepeiyin.intent.action.USER_DATA");
			}
		}
	}
}
