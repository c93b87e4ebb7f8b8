/*
 * Mixes voice recordings into a base PCM track: it copies the PCM at filePath to mMixFilePath and
 * overlays the recording of each Srt that has a record path, starting at a byte position derived
 * from that Srt's begin time. The Srt list is walked in order with only one recording open at a
 * time. onPostExecute turns the Boolean result into a MediaCtrl complete or fail message.
 */
package com.prilavex.peiyin.Room.Dub;

import android.os.AsyncTask;
import android.util.Log;

import com.dorsaria.mediasdk.audio.codec.AudioMix;
import com.prilavex.peiyin.Room.Dub.ctrl.MediaCtrl;
import com.prilavex.peiyin.Room.Srt;
import com.prilavex.peiyin.view.CLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class AudioMixAsyncTask  extends AsyncTask<Void, Integer, Boolean>{
	private static final String TAG = "AudioMixAsyncTask";
	private String filePath;  
	private String mMixFilePath;
	private MediaCtrl mediaCtrl;
	private AudioMix mAudioMix = null;
	private List<Srt> srtList ;
	private static final int MIN_DATA_SIZE = 512;
	
	private static final int MIX_MONO_BUFFER_SIZE = MIN_DATA_SIZE;
	private static final int MIX_STORO_BUFFER_SIZE = MIX_MONO_BUFFER_SIZE * 2;
	/**
	 * Base reads are 512 bytes when copying and up to twice the recording read (at most 1024
	 * bytes) when mixing, so the buffers that receive base data and mixed output need 1024 bytes.
	 */
	private static final int MIX_OUT_BUFFER_SIZE = MIX_MONO_BUFFER_SIZE * 2;

	public AudioMixAsyncTask (MediaCtrl ctrl,List<Srt> srtList, String filePath, String mixFilePath) {
		this.filePath = filePath;
		this.mMixFilePath = mixFilePath;
		this.mediaCtrl = ctrl;
		this.srtList = srtList;
		this.filePath = filePath;
		mAudioMix = AudioMix.getInstance();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean bRet = false;
		FileInputStream decodePcmInputStream = null;
		FileInputStream tmpInputStream = null;
		FileOutputStream mixFileOutputStream = null;


		// Each of these early returns happens before any file is opened and leads to the fail
		// message in onPostExecute.
		if(null == filePath || filePath.isEmpty() == true){
			CLog.d(TAG, "doInBackground filePath == null");
			bRet = false;
			return bRet;
		}else{
			CLog.d(TAG, "doInBackground filePath:"+filePath);
		}

		if(null == srtList  || true == srtList.isEmpty()){
			CLog.d(TAG, "doInBackground srtList == null");
			bRet = false;
			return bRet;
		}

		if (null == mMixFilePath) {
			Log.d(TAG, "doInBackground mMixFilePath == null");
			bRet = false;
			return bRet;
		}else{
			CLog.d(TAG, "doInBackground MixFilePath:"+mMixFilePath);
		}
		int nRet = 0;
		ByteBuffer byteBuf = ByteBuffer.allocate(MIX_OUT_BUFFER_SIZE);
		long beginPos = 0;
		int dataLen = 0;
		int datalen2=0;
		byte datas[] = new byte[MIX_OUT_BUFFER_SIZE];
		long totalLength = 0;
		String tempPath = null;
		byte mixDatas[] = new byte[MIX_MONO_BUFFER_SIZE];
		File readFile = new File(filePath);
		File writeFile = new File(mMixFilePath);

		int i = 0;
		int size = srtList.size();
		try {
			decodePcmInputStream = new FileInputStream(readFile);
			mixFileOutputStream = new FileOutputStream(writeFile);
			// Each pass either copies one base chunk unchanged or mixes one recording chunk into
			// base data; the loop ends only when a base read returns -1.
			for(;;){
				if(dataLen == -1){
					CLog.d(TAG, "decode read complete datalen:" +totalLength);
					break;
				}

				// The next recording is looked up only when none is open; i is advanced past the
				// chosen Srt so the following search starts after it, and Srts without a path are
				// skipped.
				if( tmpInputStream == null  && i < size){
					for( ;i < size;i++){
						Srt srt =  srtList.get(i);
						tempPath = srt.getRecordFilePath();
						if(null != tempPath && true != tempPath.isEmpty()){
							// 176 bytes per millisecond of PCM data
							beginPos = 176*(srt.getBeginTime());
							i++;
							break;
						}
					}
					CLog.d(TAG, "doInBackground tempPath:"+tempPath);
					CLog.d(TAG, "doInBackground beginPos:"+beginPos);
					CLog.d(TAG, "doInBackground srtPos:"+i);
					CLog.d(TAG, "doInBackground srtListSize:"+size);
					// If the search ran out of Srts, tempPath is null or empty, so no stream is
					// opened and the rest of the base is copied unchanged.
					if(null != tempPath && true != tempPath.isEmpty()){
						CLog.d(TAG, "doInBackground tempPath != null tempPath:"+tempPath);
						File tempFile = new File(tempPath);
						tmpInputStream = new FileInputStream(tempFile);

						int nOffset1 = 0; //skip the recorder/playback offset at the start of the recording
						byte[] keepbuffer = new byte[1280];
						// Skips 20 × 1280 = 25600 bytes at the start of each recording; the read
						// results are not checked.
						for(nOffset1 = 0; nOffset1 < 20; nOffset1++){
							tmpInputStream.read(keepbuffer, 0, 1280);
						}
					}

				}




				// Mixing waits until the copied output reaches beginPos; base data is copied in
				// 512-byte chunks, so with beginPos 1000 the first mix happens when totalLength is
				// 1024.
				if(totalLength >= beginPos){
					if(tmpInputStream != null){
						datalen2 = tmpInputStream.read(mixDatas, 0, MIX_MONO_BUFFER_SIZE);
					}
				}


				// End of the current recording: the stream and state are reset and the loop
				// continues, so the next pass opens the following Srt's recording.
				if(datalen2 == -1 ){ //complete current srt recorder
					CLog.d(TAG, "datalen2 == -1  doInBackground tempPath:"+tempPath);
					if(null != tmpInputStream){
						tmpInputStream.close();
					}
					tmpInputStream = null;
					tempPath = null;
					datalen2 = 0;
					continue;
				}

				// datalen2 of 0 means no recording data this pass, so the base chunk is copied
				// unmixed.
				if(datalen2 == 0){
					dataLen= decodePcmInputStream.read(datas, 0, MIX_MONO_BUFFER_SIZE);
					if(dataLen > 0){
						mixFileOutputStream.write(datas, 0, dataLen);
						mixFileOutputStream.flush();
						totalLength += dataLen;
					}
				}else{
					// Each chunk of recording bytes is paired with up to twice as many base bytes;
					// 512 recording bytes pair with 1024 base bytes.
					dataLen= decodePcmInputStream.read(datas, 0, datalen2 * 2);
					if(dataLen > 0){
						nRet = mAudioMix.pcmMixEx(mixDatas, datas, datalen2, dataLen, byteBuf); 
						if(-1 != nRet){ //success
							mixFileOutputStream.write(byteBuf.array(), 0, nRet); 
							mixFileOutputStream.flush();
						}else{
							// If mixing fails, the base chunk is written as is, so the output
							// keeps the base length.
							mixFileOutputStream.write(datas, 0, dataLen);
							mixFileOutputStream.flush();
						}
						totalLength += dataLen;
					}else{
						// A -1 here makes the check at the top of the loop exit on the next pass.
						CLog.d(TAG, "decode read complete datalen1:"+dataLen);

					}
				}
			}


			// Reached only after the base stream is fully read without an IO exception.
			bRet = true;
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d(TAG, "doInBackground FileNotFoundException:"+e);
			bRet = false;
		}catch (IOException e){
			e.printStackTrace();
			Log.d(TAG, "doInBackground IOException:"+e);
			bRet = false;
		}finally {

			// Each stream is closed in its own try, so one failed close does not stop the others.
			if(null != mixFileOutputStream){
				try {
					mixFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if(null != tmpInputStream){
				try {
					tmpInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != decodePcmInputStream) {
				try {
					decodePcmInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bRet;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Runs on the UI thread; both messages carry the mix output path.
		if ( result ){
			// 7: mix succeeded, 8: mix failed
			mediaCtrl.sendMessage(mediaCtrl.MSG_MIX_AUDIO_COMPLETE, 0, 0, mMixFilePath);    
		}else{
			mediaCtrl.sendMessage(mediaCtrl.MSG_MIX_AUDIO_FAIL, 0, 0, mMixFilePath);    
		}
	}


}
