/*
 * Base for background tasks that fetch one result off the main thread and deliver it on the main
 * thread. onPreExecute may show a WaitDialog. doInBackground calls the subclass's getData and
 * stores a formatted error message instead of throwing. onPostExecute dismisses the dialog, may
 * toast the error, and calls onLoadFinished. Subclasses either override onLoadFinished or pass a
 * listener that receives taskName and the result.
 */
package com.prilavex.peiyin.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welvonor.publicutils.NetworkUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.WaitDialog;
import com.prilavex.peiyin.util.ExceptionUtils;

public abstract class ProgressTask<T> extends AsyncTask<Void, Void, T>{
	private boolean toShowProgressDialog = true;
	private boolean showToast = true;
	private OnLoadFinishListener  onLoadFinishListener;
	protected WaitDialog progressDialog;
	private String errorMessage;
	protected Context context;
	protected String taskName;

    protected ProgressTask(Context context,boolean showProgressDialog,String taskName) {
        this.context = context;
        this.taskName = taskName;
        this.toShowProgressDialog = showProgressDialog;
		// Without a non-null context and theme no dialog is created, and setProgressDialog and
		// setCancleable then do nothing.
		if(context != null && context.getTheme() != null)
			this.progressDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

	public void setShowProgressDialog(boolean isShow) {
		this.toShowProgressDialog = isShow;
	}

	public void setShowToast(boolean isShow) {
		this.showToast = isShow;
	}


    protected ProgressTask(Context context) {
        // Chains to the three-argument constructor with the dialog on and an empty taskName.
        this(context,true);
    }

	protected ProgressTask(Context context,String taskName) {
		this(context,true,taskName);
	}

	protected ProgressTask(Context context,String taskName,OnLoadFinishListener onLoadFinishListener) {
		this(context,taskName);
		this.onLoadFinishListener = onLoadFinishListener;
	}

    protected ProgressTask(Context context,boolean showProgressDialog) {
		this(context,showProgressDialog,"");
    }

	public void setProgressDialog(String message){
		if(progressDialog != null)
			progressDialog.setMessage(message);
	}

	public void setProgressDialog(int resId){
		if(progressDialog != null)
			progressDialog.setMessage(context.getResources().getString(resId));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// The dialog shows only for an Activity whose window is active. Any exception here is
			// swallowed so the task still runs.
			if (toShowProgressDialog && context instanceof Activity && ((Activity) context).getWindow().isActive() && progressDialog != null) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected T doInBackground(Void... params) {
		T t = null;
		try {
			t = getData();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = ExceptionUtils.formatExceptionMessage(e);
			// retry once when the server asks for it
			if (TextUtils.equals(errorMessage, context.getString(R.string.text_error_try_again))) {
				errorMessage = null;
				try {
					t = getData();
				} catch (Exception retryError) {
					retryError.printStackTrace();
					errorMessage = ExceptionUtils.formatExceptionMessage(retryError);
				}
			}
		}
		// On failure t stays null, so onLoadFinished receives null while errorMessage holds the
		// reason.
		return t;
	}


	@Override
	protected void onPostExecute(T result) {
            super.onPostExecute(result);
            // For a finishing Activity everything below is skipped, so neither the dialog
            // dismissal nor onLoadFinished runs.
            boolean shouldDo = !(context instanceof  Activity) || context == null || !(((Activity) context).isFinishing());
             if (shouldDo) {
                 if(progressDialog != null)
                 	progressDialog.dismiss();
                 if (errorMessage != null && showToast) {
                         // No toast is shown for messages containing the text_no_more_data string,
                         // or when the network check fails.
                         if(!errorMessage.contains(context.getString(R.string.text_no_more_data))
                                 && NetworkUtils.isNetWorkConnected(context, true))
                             ToastUtils.show(context, errorMessage);
                 	}
                 // Runs on success and on failure alike, so overrides must handle a null result.
                 onLoadFinished(result);
             }
	}

	protected void onLoadFinished(T result){
		if(onLoadFinishListener != null)
			onLoadFinishListener.OnLoadFinished(taskName, result);
	}

	protected abstract T getData() throws Exception ;

	public void setCancleable(boolean cancleable) {
		if (null != progressDialog) {
			progressDialog.setCancelable(cancleable);
			progressDialog.setCanceledOnTouchOutside(cancleable);
		}
	}
}
