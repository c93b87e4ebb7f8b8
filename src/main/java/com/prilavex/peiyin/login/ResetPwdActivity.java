/*
 * Resets a password using a phone number and an SMS-style verification code, with a 60-second
 * resend countdown on the get-code button. A successful GetCodeTask sets hasGetCode and getAgain
 * and disables the button. The background thread started in initView polls getAgain and then posts
 * one message per second to the handler, which rewrites the button label and re-enables the button
 * at zero. Submitting requires a received code, non-blank fields and an accepted password before
 * ResetTask runs; success returns to LoginActivity. onDestroy sets stopThread so the thread's
 * loops end.
 */
package com.prilavex.peiyin.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvonor.publicutils.StringUtils;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.model.VerifyCode;
import com.prilavex.peiyin.net.entity.ChanagePwd;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.ClearEditText;

public class ResetPwdActivity extends BaseActivity2 implements
		ActionBarViewHelper.OnActionBarButtonClick {

	private ClearEditText etPhoneNum;
	private EditText etPassword;
	private EditText etCode;
	private Button btnGetCode;
	private ImageView imgPassword;
	/**
	 * 是否已经获取验证码
	 */
	private boolean hasGetCode;
	private ActionBarViewHelper actionBarViewHelper;
	/**
	 * 正在获取验证码异步任务
	 */
	private AsyncTask<?, ?, ?> getCodetask;
	/**
	 * 密码修改任务
	 */
	private AsyncTask<?, ?, ?> task;
	/**
	 * 获取验证码子线程控制标记
	 */
	private volatile boolean getAgain;
	/**
	 * 获取验证码成功标记
	 */
	private final int MSG_HAS_GET_CODE = 17;
	/**
	 * 倒计时线程是否停止
	 */
	private volatile boolean stopThread;

	@Override
	protected void setContentView() {
		setContentView(R.layout.reset_pwd);
	}

	@Override
	protected void initView() {
		actionBarViewHelper = new ActionBarViewHelper(context,
				getSupportActionBar(), this,
				getString(R.string.text_password_back), R.drawable.ic_back, 0,
				null, null);
		actionBarViewHelper.show();

		// Started once per activity; the thread idles until a code request succeeds and runs until
		// onDestroy sets stopThread.
		thread.start();

		etPhoneNum = (ClearEditText) findViewById(R.id.phone_num);

		etPassword = (EditText) findViewById(R.id.password);

		etCode = (EditText) findViewById(R.id.code);

		btnGetCode = (Button) findViewById(R.id.get_code);
		imgPassword = (ImageView) findViewById(R.id.img_password);
	}

	@Override
	protected void setView() {
		AppUtils.setViewsOnclickListener(new int[]{R.id.get_code, R.id.sign, R.id.img_password}, this);
	}

	@Override
	protected void onDestroy() {
		// Both the idle loop and the countdown loop check this flag, so the thread exits within
		// about one sleep interval.
		stopThread = true;
		super.onDestroy();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == MSG_HAS_GET_CODE) {
				// Positive values show the wait text plus the remaining seconds, for example
				// "…60s". The final message carries 0, which restores the normal label and colour
				// and re-enables the button.
				if (msg.arg1 > 0) {
					btnGetCode.setTextColor(getResources().getColor(
							(R.color.c4)));
					btnGetCode.setText(getResources().getString(
							R.string.text_dlg_please_wait)
							+ msg.arg1 + "s");
				} else {
					btnGetCode.setTextColor(getResources().getColor(
							(R.color.c1)));
					btnGetCode
							.setText(getResources().getString(
									R.string.text_get_code));
					btnGetCode.setEnabled(true);
				}
			}
		};
	};

	private Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			// Polls getAgain every 100 ms instead of blocking, so a countdown starts at most about
			// 0.1 s after it is requested.
			while (!stopThread) {
				if (getAgain) {
					// 倒计60s
					for (int i = 60; i > -1 && !stopThread; i--) {
						try {
							Thread.sleep(1000);
							Message msg = handler.obtainMessage(MSG_HAS_GET_CODE);
							msg.arg1 = i;
							handler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Clearing the flag lets the next successful code request start a fresh
					// countdown.
					getAgain = false;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	});

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.sign:
			// 提交
			if (!hasGetCode) {
				ToastUtils.show(this, R.string.toast_please_getcode);
				return;
			}

			if (checkInput()
					&& AppUtils.checkPassword(this, etPassword.getText().toString())) {
				// A new reset request starts only when the previous one has finished, so repeated
				// taps do not send duplicates.
				if (TaskUtils.checkIfFinished(task)) {
					task = new ResetTask(context, etPhoneNum.getText().toString(),
							etPassword.getText().toString(), etCode.getText()
									.toString()).execute();
				}
			}

			break;
		case R.id.get_code:
			// Only blank input is rejected here; no format check is made on the phone number
			// before requesting a code.
			if (etPhoneNum.getText().toString().trim().length() == 0) {
				ToastUtils.show(this, R.string.toast_cellphone_noempty);
				return;
			}
			// 获取验证码
			if (TaskUtils.checkIfFinished(getCodetask)) {
				getCodetask = new GetCodeTask(context, etPhoneNum.getText()
						.toString()).execute();
			}
			break;
		case R.id.use_agreement:
			// 使用协议
			startActivity(new Intent(context, LoginActivity.class));
			break;
		case R.id.img_password:
			// Selected state shows the password as plain text, and deselected hides it. Afterwards
			// the cursor is moved to the end so typing continues after the existing text.
			imgPassword.setSelected(!imgPassword.isSelected());
			if (imgPassword.isSelected()){
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}else{
				etPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			Editable etable = etPassword.getText();
			Selection.setSelection(etable, etable.length());
			break;

		default:
			break;
		}

	}

	/**
	 * 提交时，检查所有输入项不为空（空格也算为空）
	 * 
	 * @return boolean true都不为空（符合规则），false有为空的
	 */
	private boolean checkInput() {
		// 1.检查无空格，无空字符串
		if (StringUtils.isAllWhiteSpace(etPhoneNum.getText().toString())
				|| StringUtils.isAllWhiteSpace(etPassword.getText().toString())
				|| StringUtils.isAllWhiteSpace(etCode.getText().toString())) {
			ToastUtils.show(this, R.string.toast_all_noempty);
			return false;
		}
		return true;
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
	}
	
	/**
	 * 
	 * 功能:获取验证码异步任务
	 */
	private class GetCodeTask extends ProgressTask<VerifyCode> {
		private String mobile;

		public GetCodeTask(Context context, String mobile) {
			super(context);
			this.mobile = mobile;
			setProgressDialog(R.string.text_dlg_getting_code);
		}

		@Override
		protected VerifyCode getData() throws Exception {
			return getNetInterface().getCode(mobile, 1, 3);
		}

		@Override
		protected void onLoadFinished(VerifyCode t) {
			// A null result leaves the button enabled and hasGetCode unchanged, so the user can
			// simply tap again.
			if (t != null) {
				hasGetCode = true;
				// 开始计时
				getAgain = true;
				// Disabled here, on the UI thread, before the countdown begins; only the handler's
				// zero message enables the button again.
				btnGetCode.setEnabled(false);
				ToastUtils.show(ResetPwdActivity.this, R.string.toast_code_send);
			}
		}
	}
	
	private class ResetTask extends ProgressTask<ChanagePwd> {
		private String mobile;
		private String password;
		private String code;

		public ResetTask(Context context, String mobile, String password,
				String code) {
			super(context);
			this.mobile = mobile;
			this.password = password;
			this.code = code;
		}

		@Override
		protected ChanagePwd getData() throws Exception {
			return getNetInterface().resetPwd(context, mobile, password, code);
		}

		@Override
		protected void onLoadFinished(ChanagePwd chanagePwd) {
			// A null result means the reset failed, and the screen stays open for another try.
			if (chanagePwd != null) {
				// 如果修改成功
				ToastUtils.show(ResetPwdActivity.this,
						R.string.toast_reset_succeed);
				// With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
				// activities above it are closed.
				startActivity(new Intent(context, LoginActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		}
	}
}
