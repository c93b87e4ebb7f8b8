/*
 * Keeps the details of the current voice call (peer, free flag, reminder limit and remaining
 * seconds) in an instance shared through getInstance, and runs a TimerManager that counts that
 * call down. startChatTimer builds the timer from remainTime and attaches the caller's listeners
 * plus this object, and stopChatTimer detaches them and drops the timer. When a talk is running
 * and the float window is showing, the alert and timeout callbacks broadcast a request to close
 * that window. A recharge-success broadcast triggers, five seconds later, a server lookup whose
 * result replaces both limits, updates the running timer and announces the change by broadcast.
 */
package com.prilavex.peiyin.justalk.mtc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.BroadCastReceiverUtil.OnReceiveBroadcast;
import com.welvonor.publicutils.log.AppLog;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.callTeacher.callHelper.CallTeacherHelper;
import com.prilavex.peiyin.callTeacher.callHelper.ForeignerTalkPermission;
import com.prilavex.peiyin.justalk.mtc.TimerManager.ITimeAlertListener;
import com.prilavex.peiyin.justalk.mtc.TimerManager.ITimeSecondListener;
import com.prilavex.peiyin.justalk.mtc.TimerManager.ITimeoutListener;
import com.prilavex.peiyin.justalk.utils.JustTalkIdCreater;
import com.prilavex.peiyin.me.TalkPermission;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.WeakHandler;

public class CallControl implements ITimeoutListener, ITimeAlertListener, OnReceiveBroadcast {

    private static final String TAG = "CallControl";
    // 提醒时限与剩余通话时间（秒）
    public long limitTime;
    public long remainTime = 0;

    /**
     * Created on first use by getInstance.
     */
    private static CallControl mInstance;

    /**
     * Non-null only between startChatTimer and stopChatTimer; isChatTimerStart and both getters
     * depend on that.
     */
    private TimerManager mChatTimerManager;

    public String mPeerId;
    public String mName;
    public String mPeerName;// 配音秀的名称（Me 和 其他语音通话）
    public String mPeerAvatar;// 配音秀的头像 Me
    public boolean ifFree;// 无限通话免费

    public long baseTime;
    public String justalkCallId = "";

    public boolean isTeacher;// 是否外教
    public boolean isPreNotice;// 是否是预约上课的临时时长
    public boolean isNoticedAlert;// 是否已经弹过提醒框

    /**
     * 结束时候谁主动挂断了
     */
    public static final String END_CALL_KEY = "end_call_key";
    public static final int END_NO = 0;
    public static final int END_ME = 1;
    public static final int END_PEER = 2;
    public static final String BROADCAST_INTENT_RECHARGE_SUC = "com.intent.recharge.success";// 充值成功
    public static final String BROADCAST_INTENT_CHANGE_LIMIT_AND_TIMEOUT = "com.intent.change.limit.time";// 调整提醒时限和通话剩余时间

    /**
     * Resets the call description only: justalkCallId, isNoticedAlert and the timer are left
     * alone, so stopChatTimer must be called separately to stop counting.
     */
    public void clearData() {
        AppLog.d(TAG, "clearData..");
        this.mPeerId = "";
        this.mName = "";
        this.mPeerName = "";
        this.mPeerAvatar = "";
        this.ifFree = false;
        this.remainTime = 0;
        this.limitTime = 0;
        this.baseTime = 0;
        this.isTeacher = false;
        this.isPreNotice = false;
    }

    /**
     * Synchronized so two threads calling this at the same moment still get one shared instance.
     */
    public static synchronized CallControl getInstance() {
        if (null == mInstance) {
            mInstance = new CallControl();
        }
        return mInstance;
    }

    /**
     * Each new instance registers itself for recharge-success broadcasts on the application
     * context; the limit-change action is sent by this class but not received here.
     */
    public CallControl() {
        BroadCastReceiverUtil.registerBroadcastReceiver(IShowDubbingApplication.getInstance().getContext(), new String[]{
                BROADCAST_INTENT_RECHARGE_SUC}, this);
    }

    /**
     * A timer is built only when none exists, so a second start keeps the existing countdown
     * instead of resetting it; with remainTime 300 a new timer gets 300 * 1000 = 300000 ms.
     */
    public void startChatTimer(ITimeSecondListener timeSecondListener, ITimeoutListener timeoutListener, ITimeAlertListener timeAlertListener) {
        AppLog.d(TAG, "startChatTimer..");
        if (null == mChatTimerManager) {
            mChatTimerManager = new TimerManager(remainTime * 1000L);
        }
        mChatTimerManager.registerTimeSecondListener(timeSecondListener);
        mChatTimerManager.registerTimeOutListener(timeoutListener);
        mChatTimerManager.registerAlertTime(limitTime, timeAlertListener);
        // Removing this object before adding it back keeps a repeated start from attaching it a
        // second time.
        mChatTimerManager.unRegisterTimeOutListener(this);
        mChatTimerManager.unRegisterAlertTime(this);
        mChatTimerManager.registerTimeOutListener(this);
        mChatTimerManager.registerAlertTime(this);
        mChatTimerManager.start(0, 1000);
        // Each start begins with the alert marked as not yet shown.
        isNoticedAlert = false;
    }

    /**
     * Setting the field to null makes the next start build a fresh timer from the current
     * remainTime.
     */
    public void stopChatTimer(ITimeSecondListener timeSecondListener, ITimeoutListener timeoutListener, ITimeAlertListener timeAlertListener) {
        AppLog.d(TAG, "stopChatTimer..");
        if (null != mChatTimerManager) {
            mChatTimerManager.unRegisterTimeOutListener(timeoutListener);
            mChatTimerManager.unRegisterTimeSecondListener(timeSecondListener);
            mChatTimerManager.unRegisterAlertTime(timeAlertListener);
            mChatTimerManager.unRegisterTimeOutListener(this);
            mChatTimerManager.unRegisterAlertTime(this);
            mChatTimerManager.cancel();
            mChatTimerManager = null;
        }
    }

    public boolean isChatTimerStart() {
        return null != mChatTimerManager;
    }

    /**
     * Re-attaches listeners to a timer that is already running, without restarting it; does
     * nothing when no timer exists. The alert listener is added without a time, so the timer keeps
     * its current limit.
     */
    public void reRegisterTimeListener(ITimeSecondListener timeSecondListener, ITimeoutListener timeoutListener, ITimeAlertListener timeAlertListener) {
        if (null != mChatTimerManager) {
            mChatTimerManager.registerTimeSecondListener(timeSecondListener);
            mChatTimerManager.registerTimeOutListener(timeoutListener);
            mChatTimerManager.registerAlertTime(timeAlertListener);
        }
    }

    /**
     * 返回limit以秒为单位的值
     *
     * @return limitTime / 1000
     */
    public long getLimitTime() {
        // Integer division drops the remainder, so 59999 ms reads as 59 seconds; 0 when no timer
        // runs.
        return null == mChatTimerManager ? 0 : mChatTimerManager.getLimitTime() / 1000;
    }

    /**
     * 返回mTimeout以秒为单位的值
     *
     * @return mTimeout / 1000
     */
    public long getRemainTime() {
        // Same rule as getLimitTime: truncated to whole seconds, 0 without a timer.
        return null == mChatTimerManager ? 0 : mChatTimerManager.getmTimeout() / 1000;
    }

    /**
     * Only the caller's listeners are removed; the timer keeps running with this object still
     * attached.
     */
    public void unRegisterTimeListener(ITimeSecondListener timeSecondListener, ITimeoutListener timeoutListener, ITimeAlertListener timeAlertListener) {
        if (null != mChatTimerManager) {
            mChatTimerManager.unRegisterTimeSecondListener(timeSecondListener);
            mChatTimerManager.unRegisterTimeOutListener(timeoutListener);
            mChatTimerManager.unRegisterAlertTime(timeAlertListener);
        }
    }

    /**
     * 到达提醒时限时关闭悬浮窗
     */
    @Override
    public void onTimeAlert() {
        // The window is closed only while talking with the window shown, and only when the alert
        // has not been marked as shown and the current duration is not a temporary booking one.
        if (IShowDubbingApplication.getInstance().isTalking() && FloatWindowService.sIsShow) {
            // 关闭悬浮窗
            if (!isNoticedAlert && !isPreNotice) {
                BroadCastReceiverUtil.sendBroadcast(
                        IShowDubbingApplication.getInstance().getContext(), "com.prilavex.peiyin.action.CLOASE_FLOAT_WINDOW");
            }
        }
    }

    @Override
    public void onTimeout() {
        AppLog.d(TAG, "onTimeout..");
        // Unlike the alert, the timeout ignores both flags and tags the close request with END_ME,
        // marking the local side as the one that ended the call.
        if (IShowDubbingApplication.getInstance().isTalking() && FloatWindowService.sIsShow) {
            // 关闭窗口
            BroadCastReceiverUtil.sendBroadcast(
                    IShowDubbingApplication.getInstance().getContext(), "com.prilavex.peiyin.action.CLOASE_FLOAT_WINDOW",
                    CallControl.END_CALL_KEY, CallControl.END_ME);
        }
    }

    /**
     * Bound to the main looper, so the permission lookup starts on the UI thread.
     */
    WeakHandler handler = new WeakHandler(IShowDubbingApplication.getInstance().getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // isTalking is checked again because the call may have ended during the five-second
            // delay.
            if (msg.what == 1 && IShowDubbingApplication.getInstance().isTalking()) {
                // 获取通话的剩余时间
                getCheckCallPermission();
            }
            return false;
        }
    });

    @Override
    public void onReceive(Context context, Intent intent) {
        // A non-empty peer id is required because the lookup derives the user id and the foreigner
        // flag from it.
        if (TextUtils.equals(intent.getAction(), BROADCAST_INTENT_RECHARGE_SUC)
                && IShowDubbingApplication.getInstance().isTalking() && !TextUtils.isEmpty(mPeerId)) {
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * Asks CallTeacherHelper, using the current activity, the user id from mPeerId, the value 1
     * and the foreigner flag, for fresh limits; the callback picks the fields to read by task
     * name, and null results change nothing.
     */
    private void getCheckCallPermission() {
        new CallTeacherHelper(IShowDubbingApplication.getInstance().getCurActivity(), new OnLoadFinishListener() {
            @Override
            public void OnLoadFinished(String taskName, Object result) {
                if (null != result) {
                    if (taskName.equals("CheckCallForeignerTeacherPermissionTask")) {
                        ForeignerTalkPermission limit = (ForeignerTalkPermission) result;
                        if (null != limit) {
                            remainTime = limit.seconds;
                            limitTime = limit.limit;
                            // The new limit replaces the running timer's value, in milliseconds,
                            // and the new remaining time counts on from the time already talked.
                            // The reminder flags are cleared so the alert can fire again, and the
                            // broadcast asks listeners to reread both values.
                            if (null != mChatTimerManager) {
                                mChatTimerManager.setLimitTime(limitTime * 1000L);
                                // For example, if getTime returns 120000 and the server grants 600
                                // seconds, the timeout becomes 120000 + 600000 = 720000 ms.
                                mChatTimerManager.setmTimeout(mChatTimerManager.getTime() + remainTime * 1000L);
                            }
                            isPreNotice = false;
                            isNoticedAlert = false;
                            BroadCastReceiverUtil.sendBroadcast(
                                    IShowDubbingApplication.getInstance().getContext(), BROADCAST_INTENT_CHANGE_LIMIT_AND_TIMEOUT);
                        }
                    } else if (taskName.equals("GetTalkPermissionTask")) {
                        // Same update as the foreign-teacher branch, read from available_time and
                        // limit_time instead of seconds and limit.
                        TalkPermission limit = (TalkPermission) result;
                        if (null != limit) {
                            remainTime = limit.available_time;
                            limitTime = limit.limit_time;
                            if (null != mChatTimerManager) {
                                mChatTimerManager.setLimitTime(limitTime * 1000L);
                                mChatTimerManager.setmTimeout(mChatTimerManager.getTime() + remainTime * 1000L);
                            }
                            isPreNotice = false;
                            isNoticedAlert = false;
                            BroadCastReceiverUtil.sendBroadcast(
                                    IShowDubbingApplication.getInstance().getContext(), BROADCAST_INTENT_CHANGE_LIMIT_AND_TIMEOUT);
                        }
                    }
                }
            }
        }, JustTalkIdCreater.getUidByJustalkId(mPeerId), 1, JustTalkIdCreater.isForeignerByJustalkId(mPeerId)).execute();
    }

    /**
     * Decided only from the current mPeerId.
     */
    public boolean isForeigner() {
        return JustTalkIdCreater.isForeignerByJustalkId(mPeerId);
    }

}
