/*
 * Backs a list of a user's dubbing works, mixing local recordings (id 0) with uploaded ones, and
 * drives their upload. getView draws each row from the item's fields, its upload state and the
 * selection in checkedList. A tap on a row's cover starts an upload or opens the detail page, and
 * a tap on its checkbox changes the selection. Uploads run one at a time through uploadList:
 * uploadArt sends the file to Qiniu storage, UploadQnFileInfoTask registers it with the server,
 * and GetLatestDataTask swaps the local row for the server's copy and starts the next queued item.
 */
package com.prilavex.peiyin.space.dubbingart;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.DateFormatUtil;
import com.welvonor.publicutils.FileUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.entity.Upload;
import com.prilavex.peiyin.services.location.BDLocation;
import com.prilavex.peiyin.services.location.LocationInfo;
import com.prilavex.peiyin.services.location.OnLocationListener;
import com.prilavex.peiyin.space.ICheckedListChange;
import com.prilavex.peiyin.util.LocationUtil;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DubbingListAdapter extends BaseListAdapter<DubbingArt> implements View.OnClickListener, OnLocationListener {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Whether the selection checkboxes are shown; turning them off also empties checkedList.
	 */
	private boolean cbVisible;
	/**
	 * Items the user has ticked, matched by equals; in share-to-group mode it holds at most one
	 * item.
	 */
	private ArrayList<DubbingArt> checkedList = new ArrayList<DubbingArt>();
	private SimpleDateFormat format;
	private ICheckedListChange checkedListChange;
	private ViewHolder viewHolder;
	/**
	 * Upload queue whose head is the item being uploaded; an item stays here until its storage
	 * upload fails, its server registration fails, or GetLatestDataTask finishes.
	 */
	private List<DubbingArt> uploadList = new ArrayList<DubbingArt>();
	/**
	 * Filled by onLocationInfoCallback; until then they stay null and reach the server as the text
	 * "null" through string concatenation.
	 */
	private String area_id;
	private Double lon;
	private Double lat;
	private int uid;/// 作品主人ID
	private int localUid;/// 当前本地登录用户ID
	/**
	 * Set only by setCheckBoxInVisible; once on, it limits selection to one item, hides the
	 * row-wide check area and keeps unuploaded works out of the list.
	 */
	private boolean isShareToGroup = false;

	public DubbingListAdapter(Context context, ICheckedListChange checkedListChange, int uid) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		format = new SimpleDateFormat("yyyy-MM-dd");
		this.checkedListChange = checkedListChange;
		BDLocation locationImpl = new BDLocation(this);
		// The location result arrives later in onLocationInfoCallback, so an upload started before
		// then goes out without coordinates.
		locationImpl.getLocationInfo(true);
		this.uid = uid;
		// Comparing this with uid tells getView whether the owner is viewing their own list, the
		// only case in which section headers are set.
		localUid = IShowDubbingApplication.getInstance().getUser_2().uid;
	}

	@Override
	public void onLocationInfoCallback(String msg, LocationInfo locationInfo) {

		if (locationInfo != null) {
			lon = locationInfo.getLontitude();
			lat = locationInfo.getLatitude();
			area_id = LocationUtil.getCityCode(LocationUtil.getCityWithoutEnd(context, locationInfo.getCity()));
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_space_dub_list_item, null);
			// The holder is stored as the row's tag so recycled rows skip the findViewById
			// lookups.
			viewHolder = new ViewHolder();
			viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
			viewHolder.tvCommentNum = (TextView) convertView.findViewById(R.id.comment_count);
			viewHolder.tvPraiseNum = (TextView) convertView.findViewById(R.id.praise_count);
			viewHolder.ivChoice = (ImageView) convertView.findViewById(R.id.cb_delete);
			viewHolder.checkView = convertView.findViewById(R.id.checkview);
			viewHolder.ivAlbum = (ImageView) convertView.findViewById(R.id.album_ico);
			viewHolder.ivUpload = (ImageView) convertView.findViewById(R.id.cover);
			viewHolder.tvUploadPercent = (TextView) convertView.findViewById(R.id.upload_percent);
			viewHolder.uploadProgress = (ProgressBar) convertView.findViewById(R.id.upload_progress);
			viewHolder.tv_head = (TextView) convertView.findViewById(R.id.item_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DubbingArt art = getItem(position);
		// The previous item decides whether this row opens a new section header.
		DubbingArt preArt = null;
		if (position > 0) {
			preArt = getItem(position - 1);
		}
		ImageLoadHelper.getImageLoader().loadImage(context, viewHolder.ivPic, art.pic);

		viewHolder.tvTitle.setText(art.course_title);
		viewHolder.tvTime.setText(DateFormatUtil.getRelativeDate(art.create_time));
		viewHolder.tvCommentNum.setText(art.comments + "");
		viewHolder.tvPraiseNum.setText(art.supports + "");

		if (!cbVisible) {
			viewHolder.ivChoice.setVisibility(View.GONE);
			viewHolder.checkView.setVisibility(View.GONE);
		} else {
			viewHolder.ivChoice.setVisibility(View.VISIBLE);
			if (isShareToGroup) {/*分享到群*/
				viewHolder.checkView.setVisibility(View.GONE);
			} else {
				viewHolder.checkView.setVisibility(View.VISIBLE);
			}
		}
		if (checkedList.contains(art)) {
			viewHolder.ivChoice.setImageResource(R.drawable.common_btn_checkbox_sel);
		} else {
			viewHolder.ivChoice.setImageResource(R.drawable.common_btn_checkbox);
		}
		if (art.album_id == 0) {
			viewHolder.ivAlbum.setVisibility(View.GONE);
		} else {
			viewHolder.ivAlbum.setVisibility(View.VISIBLE);
		}
		// Each clickable view carries its item as tag, which onClick reads back to know which row
		// was tapped.
		viewHolder.checkView.setTag(art);
		viewHolder.checkView.setOnClickListener(this);
		viewHolder.ivChoice.setTag(art);
		viewHolder.ivChoice.setOnClickListener(this);
		viewHolder.ivUpload.setTag(art);
		viewHolder.ivUpload.setOnClickListener(this);

		// id 0 marks a local recording not yet on the server, and only those rows show upload
		// state.
		if (art.id == 0) {
			setUpload(art, viewHolder);
		} else {
			viewHolder.tvUploadPercent.setText("");
			viewHolder.ivUpload.setImageResource(R.drawable.bg_trans_to_grey_selector);
		}

		if (uid == localUid) {
			if (art.id != 0) {// 已上传
				// Rows are expected in comparator order, so a header appears where the pinned or
				// unpinned run begins. Example: uploaded rows with sorts [6, 5, 0, 0] show the top
				// header on the 6 row and the normal header on the first 0 row; a 0 row right
				// after a local row also gets the normal header.
				if (art.sort != 0 && (preArt == null || 0 == preArt.sort)) {
					// 置顶配音
					viewHolder.tv_head.setText(R.string.text_top_dub);
					viewHolder.tv_head.setVisibility(View.VISIBLE);
				} else if (art.sort == 0 && (preArt == null || 0 != preArt.sort || preArt.id == 0)) {// 其他已上传配音
					viewHolder.tv_head.setText(R.string.text_normal_dub);
					viewHolder.tv_head.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_head.setVisibility(View.GONE);
				}
			} else {
				viewHolder.tv_head.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public void top(DubbingArt obj) {
		if (obj == null)
			return;
		datas.remove(obj);
		obj.sort = getMaxSort() + 1;
		datas.add(0, obj);
		notifyDataSetChanged();
	}

	/**
	 * Returns the first nonzero sort in list order, which is the largest only while datas is in
	 * comparator order, where pinned items stand in descending sort; gives 0 when nothing is
	 * pinned.
	 */
	private int getMaxSort() {
		for (DubbingArt a : datas) {
			if (a.sort != 0) {
				return a.sort;
			}
		}
		return 0;
	}

	/**
	 * Unpins by zeroing sort and re-sorting, so the item drops back among unpinned works ordered
	 * by creation time.
	 */
	public void cancelTop(DubbingArt obj) {
		if (obj == null)
			return;
		obj.sort = 0;
		reSort();
	}

	private void reSort() {
		Collections.sort(datas, new DubbingArtComparator());
		notifyDataSetChanged();
	}

	@Override
	public void addList(List<DubbingArt> list) {
		// In share-to-group mode only uploaded works (nonzero id) are kept from the batch.
		if (isShareToGroup && list != null) {/*分享到群只显示已上传*/
			List<DubbingArt> dubbingArtlist = new ArrayList<DubbingArt>();
			for (DubbingArt dubbingArt : list) {
				if (dubbingArt.id != 0) {
					dubbingArtlist.add(dubbingArt);
				}
			}
			super.addList(dubbingArtlist);
		} else {
			super.addList(list);
		}
	};

	@Override
	public void add(DubbingArt data) {
		/*分享到群时不添加未上传的配音*/
		if (isShareToGroup && data != null && 0 == data.uploadState) {
			return;
		} else {
			super.add(data);
		}
	};

	@Override
	public void add(DubbingArt data, int pos) {
		/*分享到群时不添加未上传的配音*/
		if (isShareToGroup && data != null && 0 == data.uploadState) {
			return;
		} else {
			super.add(data, pos);
		};
	};

	/**
	 * Hiding the checkboxes drops the selection, so it does not come back when they are shown
	 * again.
	 */
	public void setCheckBoxVisible(boolean visible) {
		cbVisible = visible;
		if (!visible) {
			checkedList.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Same as setCheckBoxVisible but also switches on share-to-group mode, which no shown code
	 * switches off.
	 */
	public void setCheckBoxInVisible(boolean visible) {
		isShareToGroup = true;
		cbVisible = visible;
		if (!visible) {
			checkedList.clear();
		}
		notifyDataSetChanged();
	}

	public boolean getVisibleCB() {
		return cbVisible;
	}

	/**
	 * Returns the field itself, so changes made by the caller show up in the adapter.
	 */
	public ArrayList<DubbingArt> getCheckedList() {
		return checkedList;
	}

	/**
	 * Orders local works first, newest first; then pinned works by descending sort; then unpinned
	 * uploaded works, newest first. Example: sorts 6 and 5 give 5 - 6 = -1, so the item with sort
	 * 6 comes first.
	 */
	class DubbingArtComparator implements Comparator<DubbingArt> {
		@Override
		public int compare(DubbingArt c1, DubbingArt c2) {
			int ret = -1;
			if (c1.id == 0 && c2.id == 0) {
				ret = c2.create_time.compareTo(c1.create_time);
			} else if (c1.id == 0 && c2.id != 0) {
				ret = -1;
			} else if (c1.id != 0 && c2.id == 0) {
				ret = 1;
			} else if (c1.sort == 0 && c2.sort == 0) {
				ret = c2.create_time.compareTo(c1.create_time);
			} else if (c1.sort == 0 && c2.sort != 0) {
				ret = 1;
			} else if (c1.sort != 0 && c2.sort == 0) {
				ret = -1;
			} else {
				ret = c2.sort - c1.sort;
			}

			return ret;
		}

	}

	/**
	 * Maps uploadState to the row's upload look: 0 shows the upload icon, 1 the percent and
	 * progress bar, 2 the success text, 3 the failure text; any other value leaves the views
	 * unchanged.
	 */
	private void setUpload(DubbingArt art, ViewHolder viewHolder) {
		switch (art.uploadState) {
		case 0:
			viewHolder.tvUploadPercent.setText("");
			viewHolder.ivUpload.setImageResource(R.drawable.ic_upload_dub);
			break;
		case 1:
			viewHolder.tvUploadPercent.setText(art.uploadPercent + "%");
			viewHolder.uploadProgress.setVisibility(View.VISIBLE);
			viewHolder.uploadProgress.setProgress(art.uploadPercent);
			break;
		case 2:
			viewHolder.tvUploadPercent.setText(context.getString(R.string.text_upload_succeed));
			viewHolder.uploadProgress.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.ivUpload.setImageResource(R.drawable.ic_upload_dub);
			viewHolder.tvUploadPercent.setText(context.getString(R.string.text_upload_fail));
			viewHolder.uploadProgress.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		DubbingArt art = (DubbingArt) v.getTag();
		switch (v.getId()) {
		case R.id.cover:
			// Both uploading and opening the detail page require a bound mobile number; otherwise
			// a prompt is shown.
			if (!new LoginCtrl().isBindMobile()) {
				IShowDubbingApplication.getInstance().showBindMobileDialog(
						context.getString(R.string.text_dlg_bind_mobile_publish),
						context.getString(R.string.btn_text_bind_now), context.getString(R.string.btn_text_dlg_cancel_bind));
			} else {
				if (art.id == 0) {
					doUpload(art);
				} else {
					context.startActivity(HotRankInfoActivity.createIntent(context, art.getId()));
				}
			}
			break;
		case R.id.cb_delete:
		case R.id.checkview:
			// Single choice: tapping the chosen item clears it and tapping another replaces it, so
			// the count passed on is 0 or 1.
			if (isShareToGroup) {/*分享到群只能选择一项*/
				if (checkedList != null) {
					if (checkedList.contains(art)) {
						checkedList.clear();
					} else {
						checkedList.clear();
						checkedList.add(art);
					}
				}
				if (checkedListChange != null) {
					checkedListChange.changed(checkedList.size());
				}
			} else {
				// Multi-choice toggle; the listener gets the new count.
				if (checkedList.contains(art)) {
					checkedList.remove(art);
				} else {
					checkedList.add(art);
				}
				if (checkedListChange != null) {
					checkedListChange.changed(checkedList.size());
				}
			}
			notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Gives the day part of the upload key, so stored files are grouped by upload day.
	 */
	private String getTime() {
		return format.format(new Date());
	}

	private void doUpload(DubbingArt art) {
		// Items already uploading or uploaded are ignored, so a second tap does not queue them
		// twice.
		if (art.uploadState == 1 || art.uploadState == 2) {
			return;
		}
		if (!new LoginCtrl().isBindMobile()) {
			IShowDubbingApplication.getInstance().showBindMobileDialog(
					context.getString(R.string.text_dlg_bind_mobile_publish), context.getString(R.string.btn_text_bind_now),
					context.getString(R.string.btn_text_dlg_cancel_bind));
		} else {
			art.uploadState = 1;
			// Only the first item in an empty queue starts right away. Later items wait until
			// the current upload ends and the next head of uploadList is started.
			uploadList.add(art);
			if (uploadList.size() <= 1) {
				uploadArt(art);
			}
		}
	}

	/**
	 * Sends art.video to Qiniu with the user's upload token; without a token or the local file it
	 * only shows a toast and returns, with no change to the item or the queue.
	 */
	public void uploadArt(final DubbingArt art) {
		User user = IShowDubbingApplication.getInstance().getUser_2();
		if (user == null || user.upload_token == null) {
			ToastUtils.show(context, R.string.toast_try_loginagain);
			return;
		}
		File localDubFile = new File(art.video);
		if (!localDubFile.exists()) {
			ToastUtils.show(context, R.string.toast_video_cache_lost);
			return;
		}

		Uri uri = new Uri.Builder().path(art.video).build();
		Authorizer auth = new Authorizer();
		auth.setUploadToken(user.upload_token);
		// The key is day/millis+uid.mp4, with millis and uid joined with no separator; for
		// example, millis 1000 and uid 42 give "<day>/100042.mp4".
		String key = getTime() + File.separator + System.currentTimeMillis() + user.uid + ".mp4";
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		extra.params.put("x:a", context.getString(R.string.text_message));
		IO.putFile(context, auth, key, uri, extra, new CallBack() {
			@Override
			public void onProcess(long current, long total) {
				// Integer percent of bytes sent; for example, 512 of 2048 gives 25.
				long percent = 100 * current / total;
				art.uploadPercent = (int) percent;
				notifyDataSetChanged();
			}

			@Override
			public void onSuccess(UploadCallRet ret) {
				// Storage upload is done, but the server still has to be told the key and hash
				// through UploadQnFileInfoTask.
				art.uploadState = 2;
				notifyDataSetChanged();
				String key = ret.getKey();
				String hash = ret.getHash();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("key", key);
					jsonObject.put("hash", hash);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new UploadQnFileInfoTask(jsonObject.toString(), art).execute();
			}

			@Override
			public void onFailure(CallRet ret) {
				// A storage failure resets the item so it can be tapped again and removes it from
				// the queue.
				art.uploadState = 3;
				art.uploadPercent = 0;
				uploadList.remove(art);
				ToastUtils.show(context, R.string.toast_upload_failnet);
			}
		});
	}

	/**
	 * Registers the stored file with the server together with course, album and location; it runs
	 * only after the storage upload succeeds.
	 */
	private class UploadQnFileInfoTask extends AsyncTask<Void, Void, Upload> {

		private String fileInfo;
		private DubbingArt art;

		public UploadQnFileInfoTask(String fileInfo, DubbingArt art) {
			super();
			this.fileInfo = fileInfo;
			this.art = art;
		}

		@Override
		protected Upload doInBackground(Void... params) {
			Upload upload = null;
			try {
				// Any exception leaves upload null, which onPostExecute treats as failure.
				upload = NetInterface.getInstance().uploadFileInfo("" + art.course_id, fileInfo, "" + art.album_id, "", "", ""
						+ area_id, "" + String.valueOf(lon), "" + String.valueOf(lat));
			} catch (Exception e) {
			}
			return upload;
		}

		@Override
		protected void onPostExecute(Upload upload) {
			super.onPostExecute(upload);
			if (upload == null) {// 上传失败，
				// On failure the item is marked failed and removed from the queue, and the next
				// queued item starts.
				art.uploadState = 3;
				uploadList.remove(art);
				if (uploadList.size() != 0) {
					uploadArt(uploadList.get(0));
				}
			} else {// 上传成功，删除本地视频文件并发送广播
				art.uploadState = 2;
				IShowDubbingApplication.getInstance().youmengEvent("event_id_dubbing_art_num_upload");
				Bundle videoBundle = new Bundle();
				videoBundle.putLong("course_id", art.course_id);
				File localDubFile = new File(art.video);
				if (localDubFile.exists()) {
					FileUtils.delete(localDubFile);
				}
				// The head of uploadList is this upload, so its local row leaves the list; the
				// server copy is added later by GetLatestDataTask.
				if (uploadList.size() > 0) {
					datas.remove(uploadList.get(0));
				}
				BroadCastReceiverUtil.sendBroadcast(context,
						"com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS", "course", videoBundle);
				// art stays in uploadList until GetLatestDataTask ends, so later items keep
				// waiting.
				new GetLatestDataTask(art, upload.show_id).execute();
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * Fetches the server's record of the new work by show_id and adds it in place of the local
	 * one.
	 */
	private class GetLatestDataTask extends AsyncTask<Void, Void, DubbingArt> {
		private DubbingArt art;
		private int show_id;

		private GetLatestDataTask(DubbingArt art, int show_id) {
			super();
			this.art = art;
			this.show_id = show_id;
		}

		@Override
		protected DubbingArt doInBackground(Void... params) {
			DubbingArt art = null;
			try {
				art = NetInterface.getInstance().getDubbingArt(show_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return art;
		}

		@Override
		protected void onPostExecute(DubbingArt result) {
			super.onPostExecute(result);
			// The item leaves the queue whether or not the fetch worked, so the next upload still
			// starts.
			uploadList.remove(art);
			if (result != null) {
				// The local database row is deleted only when the server copy has arrived.
				DataBaseHelper.getInstance().deleteDubbingArtById(art._id);
				OtherUtils.sendBroadcastNumChange(context, "key_my_dub_add", 1);
				datas.add(result);
				notifyDataSetChanged();
				reSort();
			}
			// This chains the next queued upload.
			if (uploadList.size() != 0) {
				uploadArt(uploadList.get(0));
			}
		}

	}

	/**
	 * True when any item is in state 1 (uploading).
	 */
	public boolean checkIfIsUploading() {
		boolean isUploading = true;
		for (DubbingArt d : datas) {
			if (1 == d.uploadState) {
				return isUploading;
			}
		}
		return false;
	}

	/**
	 * Cached view references of one row, held as the row view's tag.
	 */
	private class ViewHolder {
		private ImageView ivPic;
		private TextView tvTitle;
		private TextView tvTime;
		private View checkView;
		private ImageView ivChoice;
		private TextView tvCommentNum;
		private TextView tvPraiseNum;
		private ImageView ivAlbum;
		private ImageView ivUpload;
		private TextView tvUploadPercent;
		private TextView tv_head;
		private ProgressBar uploadProgress;
	}

}
