package com.prilavex.peiyin.Room.Dub;

import android.os.AsyncTask;

import com.dorsaria.mediasdk.mp4parse.Mp4Manager;
import com.prilavex.peiyin.Room.Dub.ctrl.MediaCtrl;

/**
 * Puts the AAC at audioPath as the sound of the video at videoPath into mp4Path.
 * onPostExecute reports 11 (success, with the path) or 12 (failure).
 */
public class MP4ComposeAsyncTask extends AsyncTask<Void, Integer, Boolean> {
	private static final String TAG = "MP4ComposeAsyncTask";
	private MediaCtrl mediaCtrl;
	private String videoPath;
	private String audioPath;
	private String mp4Path;

	public MP4ComposeAsyncTask(MediaCtrl ctrl, String videoPath, String audioPath, String mp4Path) {
		this.mediaCtrl = ctrl;
		this.videoPath = videoPath;
		this.audioPath = audioPath;
		this.mp4Path = mp4Path;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return Mp4Manager.getInstance().MergeMp4Audio(videoPath, audioPath, mp4Path);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			mediaCtrl.sendMessage(mediaCtrl.MSG_MP4_COMPOSE_COMPLETE, 0, 0, mp4Path);
		} else {
			mediaCtrl.sendMessage(mediaCtrl.MSG_MP4_COMPOSE_FALI, 0, 0, mp4Path);
		}
	}
}
