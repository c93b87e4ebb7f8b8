/*
 * Base for submit-style tasks that return a Result. It shows a submitting message and routes each
 * response through Result.CheckResult to onResultSuccess, or else to onResultError, which does
 * nothing unless overridden.
 */
package com.prilavex.peiyin.task;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.Result;

public abstract class SimpleResultTask extends ProgressTask<Result> {

	
	protected SimpleResultTask(Context context) {
		super(context);
		this.setProgressDialog(R.string.toast_submitting);
	}

	protected SimpleResultTask(Context context,boolean showProgressDialog){
		super(context,showProgressDialog);
		this.setProgressDialog(R.string.toast_submitting);
	}
	
	@Override
	protected void onLoadFinished(Result t) {
		if(Result.CheckResult(t, context))
			onResultSuccess();
		else
			onResultError();
	}

	protected void onResultError(){
		
	}
	protected abstract void onResultSuccess();
}
