/*
 * Converts the audio file at filePath into an AAC file with the same path stem and a .aac suffix,
 * using the shared AudioCodec instance, and reports the outcome as MediaCtrl messages. It is not
 * an AsyncTask: doInBackground runs on whatever thread calls it and returns only whether encoding
 * could be started. Completion arrives later through the codec listener, which sends the output
 * path when the codec reports message 10.
 */
package com.prilavex.peiyin.Room.Dub;

import com.dorsaria.mediasdk.audio.codec.AudioCodec;
import com.dorsaria.mediasdk.audio.codec.EncodeParams;
import com.dorsaria.mediasdk.audio.codec.MessageDataLister;
import com.welvonor.publicutils.FilePathUtils;
import com.prilavex.peiyin.Room.Dub.ctrl.MediaCtrl;

import java.io.File;
import java.io.IOException;

public class AACEncodeAsyncTask {
	private static final String TAG = "AACEncodeAsyncTask";
	private MediaCtrl		mediaCtrl;
	private AudioCodec		mAudioCodec = null;
	private String			mEncodeFilePath;
	private String			filePath ;

	public AACEncodeAsyncTask(MediaCtrl ctrl,String filePath) {
		this.filePath = filePath;
		this.mediaCtrl = ctrl;
		mAudioCodec = AudioCodec.getInstance();
	}

	public boolean doInBackground(){
		boolean bRet = false;

		String finePathNoSufix = FilePathUtils.getFullFileNameNoSufix(filePath);
		if ( finePathNoSufix == null ){
			// report encode failure
			mediaCtrl.sendMessage(mediaCtrl.MSG_AAC_ENCODE_FALI,0, 0, null);    
			return bRet;
		}
		File file = new File(finePathNoSufix+".aac");
		// An existing .aac file is reused as the codec's output target rather than recreated.
		if ( !file.exists() ){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				// report encode failure
				mediaCtrl.sendMessage(mediaCtrl.MSG_AAC_ENCODE_FALI,0, 0, null);
				return bRet;
			}
		}

		mEncodeFilePath = file.getAbsolutePath();

		if ( mEncodeFilePath == null ){
			// report encode failure
			mediaCtrl.sendMessage(mediaCtrl.MSG_AAC_ENCODE_FALI,0, 0, null);     
			return bRet;
		}else{
			// The listener is set on the shared codec instance before encoding starts, replacing
			// any earlier listener, so the complete message carries this task's output path.
			mAudioCodec.setMessageLister(new MessageDataLister() {

				@Override
				public void onMessageDataLister(int nMsg, String strParam) {
					// codec finished: hand the encoded file to the controller
					if (nMsg == 10){
						mediaCtrl.sendMessage(mediaCtrl.MSG_AAC_ENCODE_COMPLETE,0, 0, mEncodeFilePath);    
					}
				}
			}); 

			EncodeParams encodePrams = new EncodeParams();
			encodePrams.sampleRate = 44100;
			encodePrams.bitRate = 64*1000;
			encodePrams.channels = 2;  //stereo
			// format 4: AAC
			bRet = mAudioCodec.startEncodeFile(4, encodePrams, filePath, mEncodeFilePath);
			if (!bRet){  //encoding could not be started
				// Unlike the earlier failure messages, this one carries the output path.
				mediaCtrl.sendMessage(mediaCtrl.MSG_AAC_ENCODE_FALI,0, 0, mEncodeFilePath);  
			} 
		}

		return bRet;
	}
}
