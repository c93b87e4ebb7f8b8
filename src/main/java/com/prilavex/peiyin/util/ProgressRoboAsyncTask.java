/*
 * Extends RoboAsyncTask so that a translucent wait dialog is shown before the work starts and
 * dismissed once it ends.
 */
package com.prilavex.peiyin.util;

import android.app.Activity;

import com.prilavex.peiyin.Room.Dub.WaitDialog;

import roboguice.util.RoboAsyncTask;

/**
 * RoboAsyncTask that shows the wait dialog over its activity while call() runs.
 */
public abstract class ProgressRoboAsyncTask<T> extends RoboAsyncTask<T> {
	private WaitDialog progressDialog;

	protected ProgressRoboAsyncTask(Activity context) {
		super(context);
		// With a null activity no dialog is created, and the task runs without one.
		if (context != null) {
			progressDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		}
	}

	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		// Does not show the dialog over an activity that is already finishing.
		if (progressDialog != null && !((Activity) context).isFinishing()) {
			progressDialog.show();
		}
	}

	@Override
	protected void onFinally() throws RuntimeException {
		// onFinally runs after both success and failure, so the dialog is closed in either case.
		super.onFinally();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
