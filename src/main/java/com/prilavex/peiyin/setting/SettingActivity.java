/*
 * Runs the settings screen: each row id registered in setView sends clicks to onClick, which opens
 * other screens, logs analytics events or shows a confirm dialog. setView and getData use the
 * views and dialogs built in initView, so initView has to run first. getData then sets the Wi-Fi
 * switch from shared preferences and fills in the size of the image cache directory. The version
 * row runs GetVersionTask, whose result comes back through OnLoadFinished and may open an update
 * dialog. Confirming exit runs LogoutTask, which ends the session in the background, then stops
 * services, signs out and returns result code 32 before closing.
 */
package com.prilavex.peiyin.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.FileUtils;
import com.welvonor.publicutils.SystemUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.WaitDialog;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity2;
import com.prilavex.peiyin.login.LoginCtrl;
import com.prilavex.peiyin.model.Version;
import com.prilavex.peiyin.services.JustalkService;
import com.prilavex.peiyin.services.message.MessageService;
import com.prilavex.peiyin.setting.feedback.FeedBackActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.SlipButton;
import com.tencent.tauth.Tencent;

import java.io.File;

/**
 * 主界面 设置
 */

public class SettingActivity extends BaseActivity2 implements OnLoadFinishListener,
		SlipButton.OnSelectChangeListener, ActionBarViewHelper.OnActionBarButtonClick {

	private SlipButton btnWifi;
	private TextView tvVersionName;
	/**
	 * Holds the saved Wi-Fi switch value, 1 for on and 0 otherwise; it is read once in getData.
	 */
	private int isAllowAutoInNoWifi;
	/**
	 * Wait dialog that cannot be cancelled, shown while LogoutTask runs.
	 */
	private WaitDialog mWaitDlg = null;
	private SimpleAlertDialog cancelClearDialog;
	private SimpleAlertDialog exitAppDialog;

	private ActionBarViewHelper actionBarViewHelper;

	/**
	 * Tencent client created in initParams; LogoutTask calls its logout after the server logout
	 * call returns.
	 */
	private Tencent mTencent;

	@Override
	protected boolean initParams() {
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void initView() {
		actionBarViewHelper = new ActionBarViewHelper(context, getSupportActionBar(), this, getString(R.string.text_setting), R.drawable.ic_back, 0, null, null);
		actionBarViewHelper.show();

		btnWifi = (SlipButton) findViewById(R.id.wifi);
		tvVersionName = (TextView) findViewById(R.id.version_name);
		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
		// Exit confirmation; its positive button starts LogoutTask through exitAppButtonClick.
		exitAppDialog = new SimpleAlertDialog(this, exitAppButtonClick, getResources().getString(R.string.text_dlg_exit_current));
		exitAppDialog.setPosBtnTextColor(getResources().getColor(R.color.c8));
	}

	@Override
	protected void setView() {

		// Each id here is wired to onClick, and a row id must be in this array for its onClick
		// case to run.
		int[] resIds = { R.id.rl_account_management,
				R.id.rl_about_us, R.id.rl_clear_cache, R.id.rl_feedback,
				R.id.rl_give_praise, R.id.rl_version_update,
				R.id.rl_disclaimer, R.id.rl_exit };
		AppUtils.setViewsOnclickListener(resIds, context);
		cancelClearDialog = new SimpleAlertDialog(context, cancelClearButtonClick, getResources().getString(R.string.text_dlg_removed_video));
		btnWifi.setChangeListener(this);
	}

	@Override
	protected void getData() {

		isAllowAutoInNoWifi = CacheUtils.getIntFromSharePrefs(context,
				"file_setting",
				"key_auto_play_in_wifi", 0);
		// Only a stored 1 turns the switch on; the default 0 and any other value leave it off.
		if (isAllowAutoInNoWifi == 1) {
			btnWifi.setSelectState(true);
		} else {
			btnWifi.setSelectState(false);
		}
		tvVersionName.setText(SystemUtils.getAppVersionName(context) + " Build201604111710");

		// Adds up the file sizes under the image cache directory; if anything throws, the size
		// label keeps whatever text the layout gave it.
		try {
			long downloadCourseSize = FileUtils.getDirWholeFileSize(new File(Constants.APP_IMAGE_CACHE_DIR));
			((TextView) findViewById(R.id.cache_size)).setText(FileUtils.formatFileSize(downloadCourseSize));
		} catch (Exception e) {
		}
	}

	/**
	 * The positive button clears the application cache and sets the label to 0B directly instead
	 * of measuring the directory again.
	 */
	private OnButtonClick cancelClearButtonClick = new OnButtonClick() {

		@Override
		public void onPosBtnClick() {

			IShowDubbingApplication.getInstance().clearCache();
			((TextView) findViewById(R.id.cache_size)).setText("0B");
			ToastUtils.show(context, R.string.toast_intl_clear_finish);

		}

		@Override
		public void onNegBtnClick() {
		}
	};


	private OnButtonClick exitAppButtonClick = new OnButtonClick() {

		@Override
		public void onPosBtnClick() {
			YouMengEvent.youMengEvent("me_setting", "click", "ensureexit");
			// Logout runs off the UI thread, and the screen closes later in
			// LogoutTask.onPostExecute.
			new LogoutTask().execute();

		}

		@Override
		public void onNegBtnClick() {
		}
	};


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.rl_message_push:
				YouMengEvent.youMengEvent("me_setting", "click", "push");
				startActivity(MessageNotifyActivity.createIntent(context));
				break;
			case R.id.rl_account_management:
				startActivity(new Intent(context,
						AccountManagementActivity.class));
				break;
			case R.id.rl_give_praise:
				YouMengEvent.youMengEvent("me_setting", "click", "praise");
				// Opens this app's store page through the market scheme; if no app can handle it,
				// startActivity throws and a toast is shown instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (Exception e) {
					ToastUtils.show(context, R.string.toast_no_app);
				}
				break;
			case R.id.rl_version_update:
				// The result arrives in OnLoadFinished under the task name getVersion, which that
				// method matches on.
				new GetVersionTask(context, "getVersion", this)
						.execute();
				break;
			case R.id.rl_feedback:
				YouMengEvent.youMengEvent("me_setting", "click", "helpandfeedback");
				startActivity(FeedBackActivity.createIntent(context));
				break;
			case R.id.rl_disclaimer:
				YouMengEvent.youMengEvent("me_setting", "click", "protocolnotice");
				startActivity(new Intent(context, DisclaimActivity.class));
				break;
			case R.id.rl_about_us:
				YouMengEvent.youMengEvent("me_setting", "click", "aboutus");
				startActivity(new Intent(context, AboutUsActivity.class));
				break;
			case R.id.rl_clear_cache:
				YouMengEvent.youMengEvent("me_setting", "click", "clearcache");
				cancelClearDialog.show();
				break;
			case R.id.rl_exit:
				YouMengEvent.youMengEvent("me_setting", "click", "exit");
				exitAppDialog.show();
				break;
		}
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// A null result does nothing. Only a server versioncode strictly greater than the
		// installed one offers the update: 12 against 11 shows the dialog, while 11 against 11
		// shows the latest-version toast.
		if (result != null) {
			if (taskName.equals("getVersion")) {
				final Version version = (Version) result;
				if (version.versioncode > SystemUtils
						.getAppVersionCode(context)) {
					showUpdateDialog(version);
				} else {
					ToastUtils.show(this, R.string.toast_lasted_edition);
				}
			}
		}
	}

	private void showUpdateDialog(final Version version) {
		// The positive button opens version.download in a viewer. The negative label reads cancel
		// when keyupdate is 0 and exit otherwise, but pressing it closes this screen only when
		// keyupdate is 1; any other value just dismisses. Back or a touch outside also dismisses
		// the dialog.
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.title_update_point))
				.setMessage(version.info)
				.setPositiveButton(
						getResources().getString(R.string.btn_text_dlg_update),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
                                                int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(version.download);
								intent.setData(content_url);
								startActivity(intent);
							}
						})
				.setNegativeButton(
						version.keyupdate == 0 ? getResources().getString(
								R.string.btn_text_dlg_app_cancel)
								: getResources().getString(
										R.string.btn_text_dlg_exit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
                                                int which) {
								if (version.keyupdate == 1) {
									dialog.dismiss();
									finish();
								} else {
									dialog.dismiss();
								}
							}
						}).create();
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	@Override
	public void onSelectChanged(boolean isSelect, View v) {

		switch (v.getId()) {
			case R.id.wifi:
				// Writes the same key that getData reads, 1 for on and 0 for off; the analytics
				// event is logged only when the switch is turned on.
				CacheUtils
						.saveIntToSharePrefs(context,
								"file_setting",
								"key_auto_play_in_wifi",
								isSelect ? 1 : 0);
				if(isSelect){
					YouMengEvent.youMengEvent("me_setting", "click", "onlyWiFi");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Logs out on a background thread; isGuest is read before the server logout call and handed
	 * back to the caller in the is_guest extra.
	 */
	private class LogoutTask extends AsyncTask<Void, Void, Void> {
        private boolean isGuest;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mWaitDlg.show();
			mWaitDlg.setMessage(getResources().getString(R.string.text_log_off));

		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// Any exception here is printed and swallowed, so onPostExecute still clears local
			// state and closes the screen.
			try {
                isGuest = new LoginCtrl().isGuestUser();
				getNetInterface().logout(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mWaitDlg.dismiss();
			// Local cleanup after the server call: reset the key_is_teacher_online flag, stop the
			// message and call services, sign out of the Tencent client and stop push.
			CacheUtils.saveIntToSharePrefs(SettingActivity.this, "file_setting", "key_is_teacher_online", 0);
			Intent intent = new Intent(SettingActivity.this, MessageService.class);
			stopService(intent);
			stopService(new Intent(SettingActivity.this, JustalkService.class));
			mTencent.logout(SettingActivity.this);
			IShowDubbingApplication.getInstance().getUmengPushHelper().stopUmengPush();
            Intent data = new Intent();
            data.putExtra("is_guest", isGuest);
			// Returns result code 32 with is_guest to the starting activity; setResult has to come
			// before finish for the result to be delivered.
			setResult(32, data);
			finish();
		}
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {
	}
}
