package com.prilavex.peiyin.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler whose queued messages hold the callback only weakly, so a pending message does not
 * keep the screen that owns the callback alive. The WeakHandler itself holds the callback, so it
 * lives as long as its owner keeps the WeakHandler.
 */
public class WeakHandler {
	private final Handler.Callback callback;
	private final Handler handler;

	public WeakHandler() {
		this(Looper.myLooper(), null);
	}

	public WeakHandler(Handler.Callback callback) {
		this(Looper.myLooper(), callback);
	}

	public WeakHandler(Looper looper, Handler.Callback callback) {
		this.callback = callback;
		handler = new ExecHandler(looper, new WeakReference<Handler.Callback>(callback));
	}

	public boolean sendMessage(Message msg) {
		return handler.sendMessage(msg);
	}

	public boolean sendEmptyMessage(int what) {
		return handler.sendEmptyMessage(what);
	}

	public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
		return handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public boolean postDelayed(Runnable r, long delayMillis) {
		return handler.postDelayed(r, delayMillis);
	}

	private static class ExecHandler extends Handler {
		private final WeakReference<Handler.Callback> callback;

		ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
			super(looper);
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			Handler.Callback cb = callback.get();
			if (cb != null) {
				cb.handleMessage(msg);
			}
		}
	}
}
