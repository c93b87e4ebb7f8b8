/*
 * Lets the user type a video source suggestion of up to 120 characters and submit it. A text
 * watcher enables the action bar's submit button only while the field is non-empty and cuts input
 * that runs too long, and a link row opens a web page. Submit trims the text into content, which
 * SubmitTask sends through the network interface, closing the screen on success.
 */
package com.prilavex.peiyin.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.space.webview.WebViewActivity;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;

public class SuggestVideoActivity extends BaseActivity2 implements ActionBarViewHelper.OnActionBarButtonClick {
	private ActionBarViewHelper actionBarViewHelper;
	private EditText editText;
	private TextView rigntTv;
	private String content;
	/**
	 * Last submit task; TaskUtils.checkIfFinished is checked against it before a new one starts.
	 */
	private AsyncTask<?, ?, ?> task;
	private TextView toweb;

	@Override
	protected void setContentView() {

		setContentView(R.layout.simple_input_layout);
	}

	@Override
	protected void initView() {
		actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this, getString(R.string.text_video_push), R.drawable.ic_back, 0, null, getString(R.string.text_submit));
		actionBarViewHelper.show();
		rigntTv = actionBarViewHelper.getTvRight();
		toweb = (TextView) findViewById(R.id.jump_to_web);
		toweb.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.edit_text);
		editText.setHint(getResources().getString(R.string.hint_input_source));
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the submit button in step with the field, enabled for any non-empty text.
				if (s.length() > 0) {
					rigntTv.setEnabled(true);
				} else {
					rigntTv.setEnabled(false);
				}

				// Input past 120 characters is cut to its first 120, so a 130-character paste
				// keeps 120. The setText call fires this watcher again with length 120, which
				// passes the check and ends there.
				if (s.length() > 120) {
					ToastUtils.show(SuggestVideoActivity.this, R.string.toast_over_max_num);
					editText.setText(s.subSequence(0, 120));
					editText.setSelection(editText.length());
				}
			}
		});
		// Fills the field from the content extra and puts the cursor at its end.
		if (getIntent() != null) {
			editText.setText(getIntent().getStringExtra("content"));
			editText.setSelection(editText.getText().length());
		}
	}

	@Override
	protected void onResume() {
		editText.requestFocus();
		AppUtils.showInput(this, editText);
		super.onResume();
	}

	@Override
	protected void onStop() {
		AppUtils.showInput(this, editText);
		super.onStop();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.jump_to_web:
				startActivity(WebViewActivity.createIntent(context, "http://vip.dubbing.example", getString(R.string.text_app_name)));
			break;
		}
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
		// Trimming makes whitespace-only input count as empty, so it gets the no-content toast
		// instead of being sent.
		content = editText.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtils.show(this, R.string.toast_no_content);
			return;
		} else {
			// 发送资源网址
			if (TaskUtils.checkIfFinished(task))
				task = new SubmitTask(context).execute();
		}
	}

	private class SubmitTask extends ProgressTask<Result> {

		protected SubmitTask(Context context) {
			super(context);
		}

		@Override
		protected Result getData() throws Exception {
			return getNetInterface().suggestVideo(content);
		}

		@Override
		protected void onLoadFinished(Result t) {
			// A null result or a status other than 1 shows the failure toast. Status 1 shows
			// success and closes the screen.
			if (t == null || t.status != 1) {
				ToastUtils.show(SuggestVideoActivity.this, R.string.toast_fail);
			} else {
				ToastUtils.show(SuggestVideoActivity.this, R.string.toast_success);
				finish();
			}
		}
	}

}
