/*
 * Counts elapsed time on a java.util.Timer background thread and notifies three listener lists:
 * per-tick listeners, alert listeners near the end, and timeout listeners at the end. start()
 * resets any earlier run, and each tick adds 1000 to mTime. The tick compares mTime with mTimeout
 * and limitTime to choose which listeners to call. After a timeout, every list is emptied.
 */
package com.prilavex.peiyin.justalk.mtc;

import android.text.TextUtils;

import com.prilavex.peiyin.view.CLog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimerManager {

	/**
	 * Threshold compared against mTime on each tick; once mTime reaches it, the timeout listeners
	 * fire.
	 */
	private long mTimeout;

	/**
	 * Alert window: before timeout, alert listeners fire while mTimeout - mTime is below this
	 * value; registerAlertTime(long, ...) sets it from seconds, while setLimitTime stores the
	 * value unchanged.
	 */
	private long limitTime;

	private Timer mTimer;

	/**
	 * Grows by 1000 on every tick whatever the period passed to start, so it reads as milliseconds
	 * only when the period is 1000; cancel() resets it to 0.
	 */
	private long mTime;

	private List<ITimeSecondListener> mTimeSecondListeners;

	private List<ITimeoutListener> mTimeoutListeners;

	private List<ITimeAlertListener> mTimeAlertListeners;

	private static final String TAG="TimerManager";

	public long getTime() {
		return mTime;
	}
	
	public long getLimitTime() {
		return limitTime;
	}
	
	public long getmTimeout() {
		return mTimeout;
	}
	
	public void setLimitTime(long limitTime) {
		this.limitTime = limitTime;
	}

	public void setmTimeout(long mTimeout) {
		this.mTimeout = mTimeout;
	}

	/**
	 * Formats mTime as a millisecond date value, so "mm:ss" with mTime 65000 gives 01:05; a null
	 * or empty format returns an empty string.
	 */
	public String getKeepTime(String format) {
		String time;
		if (TextUtils.isEmpty(format)) {
			time = "";
		}else {
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat(format);
			time=simpleDateFormat.format(mTime);
		}
		return time;
	}

	/**
	 * Takes limitTime in seconds and stores it in milliseconds, so 10 becomes 10000.
	 */
	public void registerAlertTime(long limitTime,ITimeAlertListener timeAlertListener){
		this.limitTime=limitTime*1000;
		mTimeAlertListeners.add(timeAlertListener);
	}
	
	public void registerAlertTime(ITimeAlertListener timeAlertListener){
		mTimeAlertListeners.add(timeAlertListener);
	}
	
	public void unRegisterAlertTime(ITimeAlertListener timeAlertListener){
		mTimeAlertListeners.remove(timeAlertListener);
	}
	
	public TimerManager(long timeout) {
		this.mTimeout = timeout;
		// Copy-on-write lists let other threads add or remove listeners while the timer thread
		// iterates over them.
		mTimeSecondListeners = new CopyOnWriteArrayList<TimerManager.ITimeSecondListener>();
		mTimeoutListeners = new CopyOnWriteArrayList<TimerManager.ITimeoutListener>();
		mTimeAlertListeners = new CopyOnWriteArrayList<ITimeAlertListener>(); 
	}
	
	public void registerTimeSecondListener(ITimeSecondListener timeSecondListener) {
		mTimeSecondListeners.add(timeSecondListener);
	}

	public void unRegisterTimeSecondListener(ITimeSecondListener timeSecondListener) {
		mTimeSecondListeners.remove(timeSecondListener);
	}

	public void registerTimeOutListener(ITimeoutListener timeSecondListener) {
		mTimeoutListeners.add(timeSecondListener);
	}

	public void unRegisterTimeOutListener(ITimeoutListener timeSecondListener) {
		mTimeoutListeners.remove(timeSecondListener);
	}
	
	/**
	 * Cancels any running timer first, which also resets mTime to 0, then ticks after delay and
	 * every peroid milliseconds; listeners are called on the Timer's thread.
	 */
	public void start(long delay, long peroid ){
		cancel();
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				mTime += 1000;
				CLog.d(TAG, "start,mTime:" + mTime+"timeout:"+mTimeout+"limitTime:"+limitTime);
				// With mTimeout 60000 and limitTime 10000, alerts fire at mTime 51000 through
				// 59000 and the timeout fires on the sixtieth tick.
				if (mTime >= mTimeout) {
					CLog.d(TAG, "start,timeout..");
					// Stops only this task; mTimer stays set until cancel() is called.
					this.cancel();
					if (mTimeoutListeners != null) {
						for (ITimeoutListener timeoutListener : mTimeoutListeners) {
							timeoutListener.onTimeout();
						}
					}
					// All lists are emptied after timeout, so listeners must register again before
					// a new start.
					mTimeoutListeners.clear();
					mTimeSecondListeners.clear();
					mTimeAlertListeners.clear();
				}else {
					// Fires on every tick inside the window, not just once.
					if (mTimeAlertListeners!=null&&mTimeout-mTime<limitTime) {
						for (ITimeAlertListener timeAlertListener : mTimeAlertListeners) {
							timeAlertListener.onTimeAlert();
						}
					}
					
					CLog.d(TAG, "start,mTime % 1000:" + mTime % 1000);
					if (mTime % 1000 == 0) {
						if (mTimeSecondListeners != null) {
							for (ITimeSecondListener timeSecondListener : mTimeSecondListeners) {
								timeSecondListener.onPerSecond(mTime);
							}
						}
					}
				}
			}
		}, delay, peroid);
		
	}
	
	/**
	 * mTime is reset only when a timer existed.
	 */
	public void cancel(){
		CLog.d(TAG, "cancel..");
		if (mTimer != null) {
			mTimer.cancel();
			CLog.d(TAG, "canceled..");
			mTimer = null;
			mTime = 0;
		}
	}
	
	public interface ITimeSecondListener {
		public void onPerSecond(long time);
	}

	public interface ITimeoutListener {
		public void onTimeout();
	}
	
	public interface ITimeAlertListener {
		public void onTimeAlert();
	}


}
