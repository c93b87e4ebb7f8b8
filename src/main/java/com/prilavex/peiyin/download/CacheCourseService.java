/*
 * Downloads each requested course as a chain of three files (video, then audio, then English
 * subtitles) into BASE_DIR, and reports progress by broadcasting the Course object. onStartCommand
 * admits a course through DownloadQueueManager and starts a Download only when the manager reports
 * it ready. Each MyRequestCallBack knows the URL, target path and callback of the next file, so a
 * successful download starts the next one, and the last callback marks the course finished.
 * Success and failure both take the course off the active queue, save its state through
 * DataBaseHelper and call downloadNext. downloadNext promotes the first waiting course.
 */
package com.prilavex.peiyin.download;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.DateFormatUtil;
import com.welvonor.publicutils.FileUtils;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.entity.PrivateVideoInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Date;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class CacheCourseService extends Service {

	public static final String BASE_DIR = Constants.APP_COURSE_DOWNLOAD_DIR
			+ File.separator;
	private HttpUtils httpUtils;

	public CacheCourseService() {
		// 5000 is handed to HttpUtils as its timeout; this one instance serves every Download and
		// every chained callback.
		httpUtils = new HttpUtils(5000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	// Holds the callback chain for one course; the callbacks are built in reverse order because
	// each needs a reference to the one that follows it.
	private class Download {

		private Course course;
		private RequestCallBack<File> videoCallback;
		private RequestCallBack<File> audioCallback;
		private RequestCallBack<File> subCallback;
		private long total;

		private Download(Course tempCourse) {
			this.course = tempCourse;

			// The end of the chain: its null url, target and callback make onSuccess finish the
			// course instead of starting another download.
			subCallback = new MyRequestCallBack(course,
					getResources().getString(R.string.text_download_captions),
					null, null, null);
			// A callback's url and target name the next file to fetch, so the audio callback
			// carries the subtitle URL and the video callback carries the audio URL.
			audioCallback = new MyRequestCallBack(course,
					getResources().getString(R.string.text_download_audio),
					course.subtitle_en, BASE_DIR
					+ FileUtils.getFileNameFromUrl(course.subtitle_en),
					subCallback);
			videoCallback = new MyRequestCallBack(course,
					getResources().getString(R.string.text_download_video),
					course.audio, BASE_DIR
					+ FileUtils.getFileNameFromUrl(course.audio),
					audioCallback);
			 
		}

		public void startDownload() {
			// A value containing an http or https scheme is downloaded directly; any other value
			// is passed to getPrivateVideoUrl to obtain the playable address.
			if(course.video.contains("http://") || course.video.contains("https://")){
				httpUtils.download(course.video, BASE_DIR
						+ FileUtils.getFileNameFromUrl(course.video), videoCallback);
				return;
			}
			
			// Private videos need their real URL resolved first
			new AsyncTask<Void, Integer, String>(){

				@Override
				protected String doInBackground(Void... params) {
					PrivateVideoInfo videoInfo = NetInterface
							.getInstance().getPrivateVideoUrl(
									course.video);
					if(videoInfo == null)
						return null;
					return videoInfo.video_url;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result == null) {
						// A failed lookup goes through the video callback's onFailure, so it gets
						// the same queue cleanup, failed state and broadcast as a failed transfer.
						videoCallback.onFailure(null, null);
						return;
					}
					httpUtils.download(result, BASE_DIR
							+ FileUtils.getFileNameFromUrl(result), videoCallback);
				}

			}.execute();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent starts nothing and still returns the superclass result.
		if (intent != null) {
			final Course course = (Course) intent
					.getSerializableExtra("course");
			boolean isReady = DownloadQueueManager
					.addCourseToDownloadQueue(course);
			if (isReady) {
				Download download = new Download(course);
				download.startDownload();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	public class MyRequestCallBack extends RequestCallBack<File> {

		/**
		 * The callback for the next file; null marks the last file in the chain.
		 */
		private RequestCallBack<File> callback; // 用于下个download
		private String target;
		private String url;
		private long totalSize; // 文件总大小
		private long currentSize; // 当前已下载的字节数
		private Course course;
		private String type;
		private int currentProgress;

		public MyRequestCallBack(Course course, String type, String url,
				String target, RequestCallBack<File> callback) {
			this.callback = callback;
			this.target = target;
			this.url = url;
			this.type = type;
			this.course = course;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			DownloadQueueManager.removeCourseFromDownloadQueue(course);
			downloadNext();

			course.download_size += this.currentSize;
			course.download_msg = type
					+ getResources().getString(R.string.text_download_failed);
			course.download_state = 0L;
			saveDownloadState(course);
			sendBroadCast(course);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Remembers the latest reported total so onSuccess can add it to course.currentSize.
			this.totalSize = total;

			course.download_state = 2L;
			// course.currentSize is the sum of the files already finished, so after a 10 MB video,
			// 2 MB into the audio gives a download_size of 12 MB.
			course.download_size = course.currentSize + current;

			// For example, 512 of 2048 bytes gives 25; the video type updates progress and the
			// audio type updates secondProgress.
			int progress = (int) (100.0 * current / total);

			course.download_msg = getResources().getString(
					R.string.text_download)
					+ type
					+ getResources().getString(R.string.text_download_file)
					+ progress
					+ getResources().getString(
							R.string.text_download_percent);

			if(getResources().getString(R.string.text_download_video).equals(type)){
				course.progress = progress;
			}else if(getResources().getString(R.string.text_download_audio).equals(type)){
				course.secondProgress = progress;
			}

			// Broadcasts only when the whole percentage changes (plus every 0 report), which keeps
			// many small onLoading calls from flooding receivers.
			if (progress != currentProgress || progress == 0) {
				currentProgress = progress;
				sendBroadCast(course);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// Adds this file's size so onLoading can offset the next file's byte count.
			course.currentSize += this.totalSize;

			if (callback != null) {
				// The analytics event fires only when the video finishes and the chain moves on to
				// the audio.
				if(type != null && type.equals(getResources().getString(R.string.text_download_video))){
					IShowDubbingApplication.getInstance().youmengEvent("event_id_dubbging_art_download");
				}
				httpUtils.download(url, target, callback);
			} else {
				// State 1 is what this code writes on completion; onLoading writes 2 and onFailure
				// writes 0.
				course.download_state = 1L;
				course.download_msg = getResources().getString(
						R.string.text_download_succeed);
				course.create_time = DateFormatUtil.format2(new Date());

				saveDownloadState(course);

				DownloadQueueManager.removeCourseFromDownloadQueue(course);

				downloadNext();
			}
			sendBroadCast(course);
		}

		private void saveDownloadState(Course course) {
			try {
				// Database errors are only printed, so the download flow carries on even if the
				// state was not stored.
				DataBaseHelper.getInstance().saveOrUpdateCourse(course);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	private void downloadNext() {
		Course willdownhelper = DownloadQueueManager
				.getFirstCourseFromWillDownloadQueue();
		if (willdownhelper != null) { // 如果有多有，从等待下载队列里取第一个
			// The course is added to the active queue before it leaves the waiting queue and
			// before its Download starts.
			DownloadQueueManager.addCourseToDownloadQueue(willdownhelper);
			DownloadQueueManager
					.removeCourseFromWillDownloadQueue(willdownhelper);
			new Download(willdownhelper).startDownload();
		}
	}

	/* 用于更新界面 */
	private void sendBroadCast(Course course) {
		// Receivers of the "com.welvonor.peiyin.download" action get the whole Course under the
		// key "Course".
		BroadCastReceiverUtil.sendBroadcast(this,
				"com.welvonor.peiyin.download", "Course",
				course);
	}
}
