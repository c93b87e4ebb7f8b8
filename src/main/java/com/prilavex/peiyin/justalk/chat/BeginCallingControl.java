/*
 * Places an outgoing video call to a teacher. A click checks that no other call is running and
 * that the network is up, and on mobile data it asks for confirmation first. It then shows a wait
 * dialog and runs CallTeacherHelper, which reports back through OnLoadFinished. The result is
 * routed by task name to handleCallSec, which turns away busy or offline teachers, starts
 * JustalkService when the client state is not 2, builds the callee id, and then either calls
 * through MtcCallDelegate or offers a recharge dialog. The isCalling flag blocks repeated clicks
 * while a request is pending.
 */
package com.prilavex.peiyin.justalk.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.welvonor.publicutils.NetworkUtils;
import com.welvonor.publicutils.SystemUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.WaitDialog;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.callTeacher.callHelper.CallTeacherHelper;
import com.prilavex.peiyin.callTeacher.callHelper.ForeignerTalkPermission;
import com.prilavex.peiyin.justalk.mtc.CallControl;
import com.prilavex.peiyin.justalk.mtc.MtcCallDelegate;
import com.prilavex.peiyin.justalk.mtc.SimpleDialog;
import com.prilavex.peiyin.justalk.utils.JustTalkIdCreater;
import com.prilavex.peiyin.me.TalkPermission;
import com.prilavex.peiyin.me.wallet.RechargeActivity;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.services.JustalkService;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.CLog;
import com.justalk.cloud.lemon.MtcCli;

/**
 * 开始视频聊天控制类
 */
public class BeginCallingControl implements OnLoadFinishListener {
	private static final String TAG = "BeginCallingControl";

	private String nickName = "";
	private String justalkId = "";
	/**
	 * These are stored by handleCallSec so that the continue button in the recharge dialog can
	 * place the call later with the same values.
	 */
	private boolean isFree;
	private int availableTime, limitTime;
	private WaitDialog mWaittingDialog;
	/**
	 * Set at the start of a click and cleared on network failure, on a null result and at the end
	 * of handleCallSec.
	 */
	private boolean isCalling;
	private int mTchid;// 被呼叫人的 Id
	private boolean isForeigner;
	private int mUcid;// 用户 id
	private String mToNickName, mToAvatarUrl;
	private Activity mActivity;

	public BeginCallingControl(Activity act, int tid, int uid,
			String toNickName, String toAvatar, boolean isForeigner) {
		mActivity = act;
		this.mTchid = tid;
		this.mUcid = uid;
		this.mToNickName = toNickName;
		this.mToAvatarUrl = toAvatar;
		this.isForeigner = isForeigner;
	}

	/**
	 * 点击聊天按钮的处理函数
	 */
	public void handleChatBtnOnClik() {
		if (IShowDubbingApplication.getInstance().isTalking()) {// 正在进行其它的通话
			CLog.e(TAG, "handleChatBtnOnClik,is talking..");
			ToastUtils.show(mActivity, "正在通话中，请结束后重试!");
		} else {
			// The flag is set before the network check so that further clicks are ignored, and it
			// is reset if the network is down.
			if (!isCalling) {// 如果当前不处于呼叫状态
				isCalling = true;
				// 网络状态判断，如果网络断开，返回
				if (!NetworkUtils.isNetWorkConnected(mActivity, true)) {
					CLog.d(TAG, "onResume,网络不给力");
					isCalling = false;
					return;
				}
				// 如果网络连接类型是移动网络,弹出流量提示
				if (NetworkUtils.getNetworkConnectionType(mActivity) == ConnectivityManager.TYPE_MOBILE) {
					// On mobile data the call only starts from the positive button, which sets the
					// flag again; the flag is cleared right after the dialog is shown, so a
					// dismissed dialog does not block later clicks.
					new SimpleDialog(mActivity, mActivity.getString(R.string.text_dlg_kVideoTalkNotice),
							new SimpleDialog.onButtonClick() {
								@Override
								public void onPosBtnClick() {
									// 继续通话
									isCalling = true;
									startVideoTalk();
								}

								@Override
								public void onNegBtnClick() {

								}
							}).show();
					isCalling = false;
				} else {
					startVideoTalk();

				}
			}
		}
	}

	private void showWaittingDialog() {
		// The dialog is reused unless cancelWaittingDialog has cleared the field.
		if (mWaittingDialog == null) {
			mWaittingDialog = new WaitDialog(mActivity,
					android.R.style.Theme_Translucent_NoTitleBar);
		}
		mWaittingDialog.setCanceledOnTouchOutside(false);
		mWaittingDialog.show();

	}

	private void cancelWaittingDialog() {
		if (mWaittingDialog != null && mWaittingDialog.isShowing())
			mWaittingDialog.dismiss();
		// Clearing the field makes the next showWaittingDialog create a new dialog.
		mWaittingDialog = null;
	}

	/**
	 * 显示等待框并检查呼叫权限
	 */
	private void startVideoTalk() {
		showWaittingDialog();
		// The helper is given this object as its listener, so its result comes back in
		// OnLoadFinished.
		new CallTeacherHelper(mActivity, this, mTchid, 0, isForeigner).execute();
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// A null result from either task counts as a failed check and closes the wait dialog.
		if (result == null) {
			handleCallFailed();
			return;
		}
		if (taskName.equals("CheckCallForeignerTeacherPermissionTask")) {
			ForeignerTalkPermission foreignerTalkPermission = (ForeignerTalkPermission) result;
			handleCallSec(foreignerTalkPermission.is_free == 1,
					foreignerTalkPermission.is_attend == 1,
					foreignerTalkPermission.is_online,
					foreignerTalkPermission.seconds,
					foreignerTalkPermission.limit);
		} else if (taskName.equals("GetTalkPermissionTask")) {
			TalkPermission talkPermission = (TalkPermission) result;
			// For an ordinary teacher, free use and follow status are passed as false and the
			// status as online, so only the time comparison decides.
			handleCallSec(false, false, 1, talkPermission.available_time,
					talkPermission.limit_time);
		}
	}

	/**
	 * 处理通话失败
	 */
	private void handleCallFailed() {
		cancelWaittingDialog();
		isCalling = false;
	}

	/**
	 * 处理聊天权限
	 * 
	 * @param freeChat
	 *            是否免费聊天
	 * @param isAttent
	 *            是否已经关注老师
	 * @param online_statu
	 *            老师能不能接受呼叫， 1，接通呼叫，2，老师忙，其它，老师不在线
	 * @param Available
	 *            可用时间，秒
	 * @param limitTime
	 *            限定聊天时间的秒数
	 */
	private void handleCallSec(boolean freeChat, boolean isAttent,
			int online_statu, int Available, int limitTime) {
		if (online_statu != 1) {
			if (online_statu == 2) {
				ToastUtils.show(mActivity,
						mActivity
								.getString(R.string.toast_foreign_teacher_busy));
			} else {
				ToastUtils.show(mActivity,
						mActivity.getString(R.string.toast_teacher_offline));
			}
			CLog.d(TAG, "onSuccess,teacher_busy or teacher_offline");
			cancelWaittingDialog();
			isCalling = false;
		} else {
			availableTime = Available;
			this.limitTime = limitTime;
			isFree = freeChat;
			cancelWaittingDialog();
			User user = IShowDubbingApplication.getInstance().getUser_2();
			if (user != null) {
				nickName = user.nickname;
			}
			// When the client state is not 2, the service is started; the extra is added only when
			// the service is already running.
			if (MtcCli.Mtc_CliGetState() != 2) {
				// 启动服务去连接justalk,已在运行时传入启动原因以区分
				if (!SystemUtils.isServiceRunning(mActivity,
						JustalkService.class.getName())) {
					Intent intent = new Intent(mActivity, JustalkService.class);
					mActivity.startService(intent);
				} else {
					Intent intent = new Intent(mActivity, JustalkService.class);
					intent.putExtra("startReason", 2);
					mActivity.startService(intent);
				}
			}
			if (isForeigner) {// 呼叫外教
				// 得到 Justalk Id
				justalkId = JustTalkIdCreater.getQLJustakId(mTchid, mUcid);
			} else {
				justalkId = JustTalkIdCreater.getPYJustakId(mTchid, mUcid);
			}
			// Example: with no free chat, no follow, 300 seconds available and a 600 second limit,
			// 300 > 600 is false, so the recharge dialog is shown with 600 / 60 = 10 minutes.
			if (freeChat || isAttent || availableTime > limitTime) {// 可以呼叫
				if (isAttent) {
					CallControl.getInstance().isPreNotice = true;
				}
				MtcCallDelegate.call(justalkId, nickName, mToNickName,
						mToAvatarUrl, true, freeChat, availableTime, limitTime);
				isCalling = false;
			} else {
				// Integer division rounds down, so a limit of 90 seconds gives 1 minute and 59
				// seconds gives 0.
				showRechargeDialog(limitTime / 60);
				isCalling = false;
			}
		}
	}

	/**
	 * 弹出充值界面
	 * 
	 * @param remianChatTimeMinute
	 * */
	private void showRechargeDialog(long remianChatTimeMinute) {
		String showText = mActivity
				.getString(R.string.text_teacher_no_remian_time_notice);
		// The message with minutes is used only when the minutes are above zero and more than 60
		// seconds are left; with exactly 60 seconds the general text is shown.
		if (remianChatTimeMinute > 0 && availableTime > 60) {
			showText = mActivity.getString(R.string.text_teacher_remian_time_notice)
					+ remianChatTimeMinute
					+ mActivity.getString(R.string.text_teacher_rechagrge_notice);
		}
		// The negative button reads cancel below 60 seconds and continue from 60 seconds up, which
		// matches the check in onNegBtnClick.
		SimpleDialog dialog = new SimpleDialog(mActivity, showText,
				availableTime < 60 ? mActivity.getString(R.string.btn_text_cancel)
						: mActivity.getString(R.string.btn_text_dlg_call_continue),
				mActivity.getString(R.string.btn_text_dlg_recharge_now),
				new SimpleDialog.onButtonClick() {

					@Override
					public void onPosBtnClick() {
						// 跳转充值
						YouMengEvent.youMengEvent("Teacher_foreignerteacher_charge");
						// Recharging only opens RechargeActivity; no call is placed from this
						// button.
						Intent i = new Intent(mActivity, RechargeActivity.class);
						mActivity.startActivity(i);
					}

					@Override
					public void onNegBtnClick() {
						// 如果可用时间不少于一分钟，提示后继续呼叫
						if (availableTime >= 60) {
							MtcCallDelegate.call(justalkId, nickName,
									mToNickName, mToAvatarUrl, true, isFree,
									availableTime, limitTime);
							CallControl.getInstance().isPreNotice = true;
						}
						YouMengEvent.youMengEvent("Teacher_foreignerteacher_continue");
					}
				});

		dialog.show();
	}

}
