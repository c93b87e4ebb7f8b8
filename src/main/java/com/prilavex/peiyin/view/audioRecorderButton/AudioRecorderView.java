/*
 * A push-to-talk button that records an audio file while it is held and shows a status dialog.
 * Pressing shows the dialog and starts recording on a background task. Moving switches between a
 * send state and a cancel state by the touch position. Releasing stops the recording and either
 * passes the file to the send listener or deletes it. The shared AudioFileManager reports
 * amplitude and elapsed-count callbacks that reach the dialog through mHandle, and at a count of
 * 10 the recording is stopped and sent automatically. The isRecordInStarting, isRecordInStoping,
 * curValid/preValid and timeOutAndHasBeenSend flags coordinate these steps.
 */
package com.prilavex.peiyin.view.audioRecorderButton;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.welvonor.publicutils.FilePathUtils;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.hotRank.commont.AudioFileManager;
import com.prilavex.peiyin.hotRank.commont.IAudioAmplitudeCallback;
import com.prilavex.peiyin.hotRank.commont.IAudioMesageCallback;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.util.WeakHandler;
import com.prilavex.peiyin.view.CLog;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Executors;

/**
 * @Description: 录制音频视图
 */
public class AudioRecorderView extends Button {
	protected static final String TAG = "AudioRecorderView";
	
	//录制界面
	private Dialog mRecordDialog;
	private ImageView ivRecordStatus;
	private TextView tvRecordStatus;
	/**
	 * Set in each task's onPreExecute and cleared when it finishes, so a press or release does not
	 * start or stop a second task while one is running.
	 */
	private boolean isRecordInStarting = false;
	private boolean isRecordInStoping = false;
	
	//录制音频状态
	private boolean preValid = false;
	/**
	 * curValid is the current send/cancel state; while it is false, amplitude and count callbacks
	 * are dropped. preValid is the state last shown.
	 */
	private boolean curValid = false;
	/**
	 * Set when the count reaches 10, so the later release does nothing.
	 */
	private boolean timeOutAndHasBeenSend = false;
	private boolean isInit = false;
	
	//录制控制对象
	private AudioFileManager audioFileManager;
	private AsyncTask startRecordTask;
	private ISendAudioBtnClickListener sendAudioBtnClickListener;
	
	private IAudioRecorderListener audioPlayerListener;
	
	/**
	 * Written by startRecord's background step and read by stopRecord to send or delete the latest
	 * recording.
	 */
	private String mRecordPath;
	
	/**
	 * The first two codes are handler messages; the last two are passed to IAudioRecorderListener.
	 */
	public static final int MSG_AUDIO_DB = 11111;
	public static final int MSG_TIME_CODE = 11112;
	public static final int MSG_START_RECORD = 11113;
	public static final int MSG_STOP_RECORD = 11114;
	
	
	public AudioRecorderView(Context context) {
		super(context);
		init();
	}

	public AudioRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AudioRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init(){
		// All three constructors call init, and the flag makes setup run once.
		if(!isInit){
			isInit = true;
			audioFileManager = AudioFileManager.getInstance();
			initDialogAndStartRecord();
		}
	}

	private void initDialogAndStartRecord() {
		if(mRecordDialog == null){
			mRecordDialog = new Dialog(getContext(), R.style.MyDialogStyle);
			mRecordDialog.setCanceledOnTouchOutside(false);
			mRecordDialog.setContentView(createContentView());
			//设置对话框宽高
			WindowManager.LayoutParams params = mRecordDialog.getWindow().getAttributes();
			// The dialog window is square, AppUtils.getPx(145) on each side.
			int px = AppUtils.getPx(145);
			params.width = px;
			params.height = px;
			mRecordDialog.getWindow().setAttributes(params);
		}
	}
	
	public void onDestroy(){
		if(audioFileManager != null){
			// Detaches this view's callbacks from the shared manager so it no longer posts to this
			// view.
			audioFileManager.setAudioMesageCallback(null);
			audioFileManager.setAudioAmplitude(null);
		}
	}
	
	private View createContentView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_audio_record, null);
		ivRecordStatus = (ImageView)contentView.findViewById(R.id.iv_record_status);
		tvRecordStatus = (TextView)contentView.findViewById(R.id.tv_record_status);
		return contentView;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CLog.d(TAG, "onTouchEvent " + event.getAction());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleRecordBtnDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			handleRecordBtnMove(event);
			break;
		case MotionEvent.ACTION_UP:
			handleRecordBtnUp(event,false);
			break;
		case MotionEvent.ACTION_CANCEL:
			handleRecordBtnUp(event,true);
			break;
		}
		// Always true, so the view keeps receiving MOVE and UP for the gesture. CANCEL is treated
		// as a release that never saves.
		return true;
	}

	private void showValidView() 
	{
		CLog.d(TAG, "showValidView 正在录音,松开发送");
		ivRecordStatus.setImageLevel(2);
		tvRecordStatus.setTextColor(getResources().getColor(R.color.c3));
		tvRecordStatus.setText(R.string.text_recording_now);
		setText(R.string.text_recording_now2);
		// Sets both flags equal, so the next move compares against the valid state.
		curValid = true;
		preValid = curValid;
	}
	
	private void showInvalidView() {
		CLog.d(TAG, "showInvalidView 手指松开,取消发送");
		ivRecordStatus.setImageLevel(9);
		// Leaves the flags alone; handleRecordBtnMove updates preValid after calling this.
		tvRecordStatus.setText(R.string.text_recording_cancel);
		setText(R.string.text_press_to_speak);
	}


	private void showRecordShortView() {
		CLog.d(TAG, "showRecordShortView 说话时间太短");
		ivRecordStatus.setImageLevel(1);
		tvRecordStatus.setText(R.string.text_speak_time_short);
		setText(R.string.text_press_to_speak);
	}
	
	private void showRecordUpView(){
		CLog.d(TAG, "showRecordUpView");
		setText(R.string.text_press_to_speak);
		if(mRecordDialog != null){
			mRecordDialog.dismiss();
		}
	}

	/**  MotionEvent.ACTION_DOWN	 按下**/
	private void handleRecordBtnDown(MotionEvent event) {
		/**
		 * 如果正在播放音频,点击开始录音，停止播放
		 */
		if(AudioFileManager.getInstance().mPlaying){
		    // Stops any playback through the shared manager before recording and resets that
		    // manager's view background.
		    AudioFileManager.getInstance().stopPlayAudioFile();
		    AudioFileManager.getInstance().view.setBackgroundResource(R.drawable.img_voice_right_3);
		}
		timeOutAndHasBeenSend = false;
		showValidView();
		mRecordDialog.show();
		// A start still pending from an earlier press is not repeated.
		if(!isRecordInStarting){
			startRecord ();
		}
		setPressed(true);
		setBackgroundResource(R.drawable.btn_bg_corner5dp_grey_normal);
	}
	

	/** MotionEvent.ACTION_MOVE 移动**/
	private void handleRecordBtnMove(MotionEvent event) {
		/**
		 * 状态不一致时只更新按钮背景
		 */
		if(curValid != preValid){
			setPressed(true);
			setBackgroundResource(R.drawable.btn_bg_c7_normal);
			return;
		}
		
		// A finger at x = -5 (left of the view) gives false. Only x <= 0 or y <= 0 counts as
		// outside.
		curValid = isMoveValid(event); 
		if(isChanageed()){
			if(curValid){
				showValidView();
			}else{
				showInvalidView();
			}
			preValid = curValid;
		}
		setPressed(true);
		setBackgroundResource(R.drawable.btn_bg_corner5dp_grey_normal);
	}

	/** MotionEvent.ACTION_UP	 松开, MotionEvent.ACTION_CANCEL 取消**/
	private void handleRecordBtnUp(MotionEvent event, boolean isActionCancel) {
		// 取消正在启动的录音任务
		if(startRecordTask != null){
			// cancel(false) does not interrupt the background step. If the task has not finished,
			// onCancelled runs instead of onPostExecute and calls stopRecord(false).
			startRecordTask.cancel(false);
		}
		//如果已经因为超时结束录音并发送
		if(!timeOutAndHasBeenSend){ 
			CLog.d(TAG, "handleRecordBtnUp " + isRecordInStarting);
			// Releasing before recording has started only shows the short message. Stopping is
			// left to the cancelled task.
			if(isRecordInStarting){
				CLog.d(TAG, "handleRecordBtnUp 开始录音中......");
				showRecordShortView();
			}else{
				CLog.d(TAG, "handleRecordBtnUp 录音完后......");
				boolean isSave = false;
				// Saves only when the release point passes isMoveValid and the event is not
				// CANCEL.
				if(isMoveValid(event) && !isActionCancel){ 
					isSave = true;
				}
				if(!isRecordInStoping){
					stopRecord(isSave);					
				}
			}
		
			curValid = false;
			setBackgroundResource(R.drawable.btn_bg_c7_normal);
			setPressed(false);
		}
	}
	
	
	private void startRecord(){
		// An unfinished previous start task is cancelled first, and its onCancelled stops
		// recording without saving.
		if(!TaskUtils.checkIfFinished(startRecordTask)){
			TaskUtils.cancelTask(startRecordTask);
		}
		
		startRecordTask = new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected void onPreExecute() {
				CLog.e(TAG, "startRecord onPreExecute");
				super.onPreExecute();
				isRecordInStarting = true;
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				CLog.e(TAG, "startRecord doInBackground ");

				if(audioFileManager == null){
					CLog.e(TAG, "startRecord audioFileManager == null");
					return false;
				}
				User user = IShowDubbingApplication.getInstance().getUser_2();
				if(user == null){
					CLog.e(TAG, "startRecord user == null");
					return false;
				}
				long createLong = Calendar.getInstance().getTimeInMillis();
				String timeStr = DateFormatUtil.getTime_nnnnyydd(createLong);
				// The name joins DateFormatUtil's formatted time, the user's uid and the
				// millisecond timestamp with underscores, and the file is placed by
				// OtherUtils.getChatFilePath with a .3gp extension.
				String fileName = timeStr + "_" + user.uid + "_" + createLong;
				CLog.v(TAG, "startRecord fileName:" + fileName);
				mRecordPath = OtherUtils.getChatFilePath(fileName, ".3gp");
				if(mRecordPath == null || mRecordPath.isEmpty()){
					CLog.e(TAG, "startRecord mRecordPath == null");
					return false;
				}
				// Callbacks are registered before recording starts so the first reports reach this
				// view.
				audioFileManager.setAudioAmplitude(audioAmplitude);
				audioFileManager.setAudioMesageCallback(audioMesssageCallback);
				
				boolean ret = audioFileManager.startRecordAudioFile(mRecordPath);
				if (!ret){
					CLog.e(TAG, "startRecord startRecordAudioFile fail");
					return false;
				}
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				CLog.e(TAG, "startRecord onPostExecute result " + result);
				super.onPostExecute(result);
				// Listeners hear MSG_START_RECORD only on success. A failure just clears the
				// starting flag.
				if(result){
					if(audioPlayerListener!=null){
						audioPlayerListener.onAudioRecorderCallBack(MSG_START_RECORD);
					}
				}
				isRecordInStarting = false;
			}
			@Override
			protected void onCancelled() {
				isRecordInStarting = false;
				stopRecord(false);
				super.onCancelled();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		
	}
	
	
	private void stopRecord(final boolean isSave){
		new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected void onPreExecute() {
				CLog.e(TAG, "stopRecord onPreExecute");
				isRecordInStoping = true;
				// A length under 1 shows the too-short view before the stop runs.
				if(audioFileManager.getRecordLen() < 1){
					showRecordShortView();
				}
			}
			@Override
			protected Boolean doInBackground(Void... params) {
				CLog.e(TAG, "stopRecord doInBackground ");
				
				if(audioFileManager != null){
					audioFileManager.stopRecordAudioFile();
				}
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				CLog.e(TAG, "stopRecord onPostExecute result " + result);
				                  
				showRecordUpView();
				// The file is sent only when the recorded length is at least 1 and isSave is true.
				// A missing or empty file gets a toast and is deleted off the main thread. Every
				// other case deletes the file too.
				if(audioFileManager.getRecordLen() >= 1 && isSave){ 
					File file = new File(mRecordPath);
					if(!file.exists() || file.length() < 1){
						ToastUtils.show(getContext(), "录音失败，请重试");
						Executors.newCachedThreadPool().execute(new Runnable() {
	
							@Override
							public void run() {
								FilePathUtils.deleteFile(mRecordPath);
							}
						});
					}else{
						if(sendAudioBtnClickListener != null){
							sendAudioBtnClickListener.onSendAudioBtnClick(mRecordPath, audioFileManager.getRecordLen());
						}
					}
				}else{
					CLog.d(TAG, "stopRecord 录音成功时,录音时间小于1秒......");
					Executors.newCachedThreadPool().execute(new Runnable() {

						@Override
						public void run() {
							FilePathUtils.deleteFile(mRecordPath);
						}
					});
				}
				// Cleared before MSG_STOP_RECORD is sent, and that message is sent for every stop,
				// whether saved or not.
				isRecordInStoping = false;
				if(audioPlayerListener!=null){
					audioPlayerListener.onAudioRecorderCallBack(MSG_STOP_RECORD);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	public interface ISendAudioBtnClickListener{
		/**
		 * filePath is the recorded file; length is AudioFileManager.getRecordLen() at the time of
		 * sending.
		 */
		public void onSendAudioBtnClick(String filePath,int length);
	}

	public void setSendAudioBtnClickListener(ISendAudioBtnClickListener iSendAudioBtnClickListener){
		sendAudioBtnClickListener = iSendAudioBtnClickListener;
	}
	
	public void setAudioRecorderListener(IAudioRecorderListener iAudioRecorderListener){
		audioPlayerListener = iAudioRecorderListener;
	}
	
	public interface IAudioRecorderListener{
		void onAudioRecorderCallBack(int msgCode);
	}
	
	
	private IAudioAmplitudeCallback audioAmplitude = new IAudioAmplitudeCallback() {
		@Override
		public void onAudioAmplitude(int db) {
			// Only forwarded while in the send state; the value is applied in handleMessage
			// through mHandle.
			if(curValid) {
				sendMessage(MSG_AUDIO_DB, db);
			}
		}
	};
	
	
	
	private IAudioMesageCallback audioMesssageCallback = new IAudioMesageCallback() {
		@Override
		public void onAudioMesageCallback(int msgCode, int param) {
			// msgCode is ignored, and param is forwarded as MSG_TIME_CODE.
			CLog.d(TAG, "onAudioMesageCallback param:" + param);
			if(curValid) {
				sendMessage(MSG_TIME_CODE, param);
			}
		}
	};
	
	
	private WeakHandler mHandle = new WeakHandler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUDIO_DB:
				handleAudioDb(msg.arg1);
				break;
			case MSG_TIME_CODE:
				handleTimeCode(msg.arg1);
				break;

			default:
				break;
			}

			return false;
		}
	});
	
	
	
	
	private boolean isMoveValid(MotionEvent event) {
		// A null event also counts as outside.
		boolean isOutOfEvent = event == null || event.getX() <= 0.0f || event.getY() <= 0.0f;
		return !isOutOfEvent;
	}


	private boolean isChanageed() {
		return curValid != preValid;
	}
	
	
	protected void sendMessage(int msgCode, int param){
		// Packs the code into what and the value into arg1, which handleMessage reads back.
		if (null != mHandle) {
			Message msg = new Message();
			msg.what = msgCode;
			msg.arg1 = param;
			mHandle.sendMessage(msg);
		}
	}
	
	
	private void handleAudioDb(int db) {
		if(curValid){
			// The level is the amplitude plus one, so db 3 gives image level 4. Updates stop once
			// curValid is false.
			ivRecordStatus.setImageLevel(db + 1);
		}
	}
	
	
	private void handleTimeCode(int count) {
		// At count 10 the recording is stopped and saved, the button is reset, and
		// timeOutAndHasBeenSend makes the next release a no-op. The text shows 10 minus count, so
		// count 7 gives "3s" and count 10 gives "0s".
		if(count == 10){
			stopRecord(true);
			curValid = false;
			setPressed(false);
			setBackgroundResource(R.drawable.btn_bg_c7_normal);
			timeOutAndHasBeenSend = true;  
			ToastUtils.show(getContext(), R.string.text_talk_out_time);
			
		}
		ivRecordStatus.setImageLevel(2);
		tvRecordStatus.setText((10 - count) + "s");
	}
}
