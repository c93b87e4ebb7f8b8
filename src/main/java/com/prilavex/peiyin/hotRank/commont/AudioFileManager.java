/*
 * Singleton that records microphone audio to a file and plays audio files back, one recording and
 * one playback at a time. startRecordAudioFile prepares a MediaRecorder and starts a Timer. Every
 * 200 ms its task turns the recorder's peak amplitude into a level from 1 to 7 and adds 200 ms to
 * the recorded length. onAudioMesageCallback then forwards level changes, or past 51 seconds the
 * seconds beyond 50, to the callbacks. stopRecordAudioFile cancels that timer before releasing the
 * recorder, and only stopPlayAudioFile clears mPlaying.
 */
package com.prilavex.peiyin.hotRank.commont;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;

import com.prilavex.peiyin.view.CLog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioFileManager{

	private static final int SPACE = 200;// 间隔取样时间
	private static final String TAG = "AudioFileManager";
	private static final int MSG_TIME_CODE = 1;
	private MediaRecorder mMediaRecorder = null;
	private MediaPlayer mMediaPlayer;
	private boolean mRecording = false;
	public boolean mPlaying = false;
	/**
	 * Milliseconds counted by timer ticks, not by wall-clock time.
	 */
	private int mRecordLen = 0;
	private final static float maxAngle = 2.7488937f;
	private final static float minAngle = 0.3926991f;
	private final static float DROPOFF_STEP = 0.18f;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private IAudioAmplitudeCallback iaudioFileManager;
	private IAudioMesageCallback audioMesssageCallback;
	private static AudioFileManager mAudioFileManager = null;
	private int timeMount;
	/**
	 * Starts at -1 so the first computed level always differs from it and is reported.
	 */
	private int mLevel = -1;

	public View view;

	public interface MediaCompletionListener{
		public void onCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener,View view);
	}

	public static synchronized AudioFileManager getInstance(){
		if(mAudioFileManager == null){
			mAudioFileManager = new AudioFileManager();
		}
		return mAudioFileManager;
	}

	private  AudioFileManager(){

	}

	public void setAudioAmplitude(IAudioAmplitudeCallback audioAmplitude){
		this.iaudioFileManager = audioAmplitude;
	}

	public void setAudioMesageCallback(IAudioMesageCallback audioMesssageCallback){
		this.audioMesssageCallback = audioMesssageCallback;
	}

	public int getRecordLen(){
		return getSecFromMillSec(mRecordLen);
	}

	/**
	 * Rounds up to the next second only when the remainder exceeds 500: 1500 gives 1, 1501 gives
	 * 2.
	 */
	private int getSecFromMillSec(int time){
		int second = time / 1000;
		int dot = time % 1000;
		if(dot > 500){
			second += 1;
		}
		return second;
	}

	private MediaRecorder.OnErrorListener onErrorListener = new MediaRecorder.OnErrorListener() {
		public void onError(MediaRecorder mr, int what, int extra) {
			CLog.d(TAG, "OnErrorListener onError");
		}
	};

	/**
	 * 开始录音
	 * @param audioPath 录音文件路径
	 * @return 是否成功开始录音
	 */
	public synchronized boolean startRecordAudioFile(String audioPath) {
        if(audioPath == null || audioPath.isEmpty()){
            return false;
        }
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}
        else {
            // A reused recorder needs reset() to return to its initial state before it can be
            // configured again.
            mMediaRecorder.reset();
        }

		if (audioPath != null && !audioPath.isEmpty()) {
			CLog.v(TAG, "startRecordAudioFile audioPath:" + audioPath);
            try {
                // MediaRecorder requires this order: source, format, encoder, output file,
                // prepare, start. Any failure returns false without starting the timer or setting
                // mRecording.
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mMediaRecorder.setOutputFile(audioPath);
                mMediaRecorder.setOnErrorListener(onErrorListener);
                mMediaRecorder.prepare();
                mMediaRecorder.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            mRecordLen = 0;
            timeMount = 0;
            mLevel = -1;
            startTimer();
            mRecording = true;
            CLog.v(TAG, "startRecordAudioFile success");
            return true;
        }else{
            CLog.v(TAG, "startRecordAudioFile audioPath == null");
            return false;
        }
    }

    public synchronized void stopRecordAudioFile(){
        // The timer is cancelled first so its task stops polling the recorder before the recorder
        // is released.
        stopTimer();
        if (mRecording && mMediaRecorder != null) {
            try{
                mMediaRecorder.stop();
                mMediaRecorder.reset();
                mMediaRecorder.release();
            }catch(Exception e){
                e.printStackTrace();
                // stop() can throw, for example when called right after start(). The recorder is
                // still released and dropped, so the next recording creates a new one.
                mMediaRecorder.release();
            }
            mMediaRecorder = null;
        }
        mRecording = false;
        CLog.v(TAG, "stopRecordAudioFile success");
    }

    private void startTimer(){
        if (mTimer == null)
            mTimer = new Timer();

        mTimerTask = new TimerTask(){
            private float volume  = 0f;
            public void run(){
                float amp = minAngle;
                // 根据录音振幅换算角度
                MediaRecorder recorder = mMediaRecorder;
                if(recorder != null){
                    try{
                        // Worked example: silence gives 0.3926991, so the level is ceil(7 *
                        // 0.3926991 / 3) = 1; a peak of 32767 gives about 2.7489, so the level is
                        // ceil(6.414) = 7.
                        amp += 2.3561947f * recorder.getMaxAmplitude() / 32768f;
                    }catch(IllegalStateException e){}
                }

                if (amp > volume) {
                    volume = amp;
                } else {
                    // The volume rises at once but falls by at most 0.18 per tick: from 2.0 with a
                    // new amp of 0.5, the next volume is 1.82.
                    volume = Math.max(amp, volume - DROPOFF_STEP);
                }

                volume = Math.min(maxAngle, volume);
                int level = 7;
                int amount = volume <= 0f ? 0 : (int)Math.ceil(level * volume / 3.0f);
                mRecordLen += SPACE;
                // Runs on the Timer thread, so both callbacks are invoked off the main thread.
                onAudioMesageCallback(mRecordLen, amount);
            }
        };
        mTimer.schedule(mTimerTask, 0, SPACE);
    }

    private void onAudioMesageCallback(int recordLen, int level){
        if(mRecording){
            // From 51000 ms on, with a message callback set, amplitude updates stop and only the
            // seconds beyond 50 are sent: 51000 ms gives 1, and 51600 ms gives 52 - 50 = 2.
            if(recordLen >= 51000 && audioMesssageCallback != null){
                int second = getSecFromMillSec(recordLen);
                int timeNew = second - 50;// 超过50秒后的秒数
                if(timeMount != timeNew){
                    CLog.v(TAG, "onAudioMesageCallback timeMount：" + timeMount);
                    audioMesssageCallback.onAudioMesageCallback(MSG_TIME_CODE,timeNew);
                    timeMount = timeNew;
                }
            }else{
                if(iaudioFileManager != null){
                    if(mLevel != level){
                        mLevel = level;
                        iaudioFileManager.onAudioAmplitude(level);
                    }
                }
            }
        }
    }

    private void stopTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public synchronized boolean startPlayAudioFile(String filePath, MediaPlayer.OnCompletionListener onCompletionListener, View view){
        // mPlaying is not cleared when the clip ends, only by stopPlayAudioFile, so a new file
        // cannot start until that is called.
        if(mPlaying){
            CLog.d(TAG, "startPlayFile is playing");
            return false;
        }
        if(mMediaPlayer == null){
            mMediaPlayer = new MediaPlayer();
        }
        else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The view passed in is kept so callers can later use getView to find which view started
        // the current playback.
        this.view = view;
        mPlaying = true;
        return true;
    }

    public boolean isPlaying(){
        return mPlaying;
    }

    public synchronized void stopPlayAudioFile(){
        if (mPlaying && mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (IllegalStateException e) {

            }

            mMediaPlayer = null;
        }
        mPlaying = false;
    }

    public View getView(){
        return view;
    }

    }
