/*
 * Starts an MP3-to-PCM decode on the codec and turns its outcome into messages for MediaCtrl.
 * doInBackground is a plain method, so it runs on whatever thread calls it.
 */
package com.prilavex.peiyin.Room.Dub;

import com.dorsaria.mediasdk.audio.codec.AudioCodec;
import com.dorsaria.mediasdk.audio.codec.DecodeParams;
import com.dorsaria.mediasdk.audio.codec.MessageDataLister;
import com.prilavex.peiyin.Room.Dub.ctrl.MediaCtrl;

/**
 * Decodes the MP3 at filePath into 16-bit stereo 44100 Hz PCM at pcmFilePath (the form
 * AudioMixAsyncTask mixes). Results go to MediaCtrl as message 5 (done, with the path) or 6 (failed).
 */
public class MP3DecodeAsyncTask {
	private static final String TAG = "MP3DecodeAsyncTask";
	private MediaCtrl		mediaCtrl;
	private AudioCodec		mAudioCodec = null;
	private String			filePath;
	private String			mPcmFilePath;

	public MP3DecodeAsyncTask(MediaCtrl ctrl, String filePath, String pcmFilePath) {
		this.filePath = filePath;
		this.mPcmFilePath = pcmFilePath;
		this.mediaCtrl = ctrl;
		mAudioCodec = AudioCodec.getInstance();
	}

	public boolean doInBackground(){
		// The listener is in place before the decode starts; only DECODEE_COMPLETE is forwarded,
		// and any other code is ignored.
		mAudioCodec.setMessageLister(new MessageDataLister() {

			@Override
			public void onMessageDataLister(int nMsg, String strParam) {
				if (nMsg == AudioCodec.DECODEE_COMPLETE){
					mediaCtrl.sendMessage(mediaCtrl.MSG_MP3_DECODE_COMPLETE, 0, 0, mPcmFilePath);
				}
			}
		});

		DecodeParams decodeParams = new DecodeParams();
		decodeParams.sampleRate = 44100;
		decodeParams.channels = 2;
		// A null source or output path skips the codec and counts as a failure; otherwise the
		// return value is startDecodeFile's own result.
		boolean bRet = filePath != null && mPcmFilePath != null
				&& mAudioCodec.startDecodeFile(AudioCodec.TYPE_MP3, decodeParams, filePath, mPcmFilePath);
		if (!bRet){
			mediaCtrl.sendMessage(mediaCtrl.MSG_MP3_DECODE_FAIL, 0, 0, mPcmFilePath);
		}
		return bRet;
	}
}
