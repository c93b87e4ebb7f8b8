/*
 * All state here is static, so the whole process has at most one call at a time: sCallId holds the
 * placed call's id or -1, and sPending marks a call that waits for login. init must run first,
 * because it stores the context used for strings and for starting screens, and it registers the
 * receivers that drive everything else. call fills CallControl and then runs placeCall, either at
 * once or from the login-ok broadcast. The talking broadcast leads to onTalking and the end
 * broadcast to onTerm, which resets sCallId, sTalkStart and sCallMsg and clears CallControl.
 */
package com.prilavex.peiyin.justalk.mtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.justalk.cloud.lemon.MtcCall;
import com.justalk.cloud.lemon.MtcCli;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.justalk.chat.ChatControl;
import com.prilavex.peiyin.justalk.chat.database.DataBaseHelperManager;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDbFactory;
import com.prilavex.peiyin.justalk.utils.CookieMaker;
import com.prilavex.peiyin.justalk.utils.JustTalkIdCreater;
import com.prilavex.peiyin.justalk.utils.TimeUtils;
import com.prilavex.peiyin.me.GiveTalkCommentActivity;
import com.prilavex.peiyin.view.CLog;
import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.ToastUtils;

import org.json.JSONObject;

/**
 * Places calls through the JusTalk SDK and follows them: while a call talks the app counts as
 * talking, the call's countdown runs (CallControl) and a call record is kept in the chat; at its
 * end (hang-up, timeout or the peer) the record gets the call's length, the open chat is told and
 * the caller is asked to rate the call (GiveTalkCommentActivity).
 * A call asked for before the JusTalk login is done is placed once the login succeeds.
 */
public class MtcCallDelegate {
    private static final String TAG = "MtcCallDelegate";
    private static Context sContext;
    /**
     * Id that MtcCall.Mtc_Call returned for the current call, or -1 for none. While it is
     * non-negative, call refuses a new call, and the receiver acts only on broadcasts that carry
     * this id.
     */
    private static int sCallId = -1;
    /**
     * True while a requested call waits for login, so hangUp can drop it without an SDK call.
     */
    private static boolean sPending;
    private static boolean sVideo;
    /**
     * Time in ms when talking began. 0 means the call never talked, and onTerm then reports a
     * length of 0 seconds.
     */
    private static long sTalkStart;
    /**
     * Chat record created when talking begins. onTerm marks it ended, writes the length into it
     * and saves it.
     */
    private static MessageDb sCallMsg;
    /**
     * Lets the alert callback post its toast to the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * One object serves as the per-second, timeout and alert listener, and the same instance goes
     * to both startChatTimer and stopChatTimer.
     */
    private static final CallTimer sTimer = new CallTimer();

    public static void init(Context context) {
        sContext = context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Login broadcasts carry no call id, so they return before the id check below and
                // only place a deferred call.
                if ("MtcLoginOkNotification".equals(action)) {
                    if (sPending) {
                        sPending = false;
                        placeCall();
                    }
                    return;
                }
                int callId = -1;
                // Call broadcasts carry JSON in extra_info with MtcCallIdKey. If the value is
                // missing or unparsable, callId stays -1.
                try {
                    callId = new JSONObject(intent.getStringExtra("extra_info")).getInt("MtcCallIdKey");
                } catch (Exception e) {
                    CLog.e(TAG, "call id:" + e);
                }
                // Drops events for any call this class did not place; for example, with sCallId at
                // 5, an event for call 7 is ignored.
                if (callId != sCallId) {
                    return;
                }
                if ("MtcCallTalkingNotification".equals(action)) {
                    onTalking();
                } else if ("MtcCallDidTermNotification".equals(action)) {
                    onTerm();
                }
            }
        };
        // One receiver serves all three actions and tells them apart by action.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.registerReceiver(receiver, new IntentFilter("MtcLoginOkNotification"));
        manager.registerReceiver(receiver, new IntentFilter("MtcCallTalkingNotification"));
        manager.registerReceiver(receiver, new IntentFilter("MtcCallDidTermNotification"));
        // This build has no floating call window: the screens' "close the call window" ends the call.
        BroadCastReceiverUtil.registerBroadcastReceiver(context,
                new String[]{"com.prilavex.peiyin.action.CLOASE_FLOAT_WINDOW"},
                new BroadCastReceiverUtil.OnReceiveBroadcast() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        hangUp();
                    }
                });
    }

    /**
     * Calls peerId (a JusTalk id). availableTime and limitTime are seconds: the call ends when
     * availableTime runs out (unless free) and a reminder shows limitTime before that.
     */
    public static void call(String peerId, String name, String peerName, String peerAvatar,
                            boolean video, boolean free, int availableTime, int limitTime) {
        // A call is already placed, so the request is dropped before CallControl is touched and
        // CallControl keeps the current call's data.
        if (sCallId >= 0) {
            return;
        }
        CallControl cc = CallControl.getInstance();
        cc.mPeerId = peerId;
        cc.mName = name;
        cc.mPeerName = peerName;
        cc.mPeerAvatar = peerAvatar;
        cc.ifFree = free;
        cc.remainTime = availableTime;
        cc.limitTime = limitTime;
        cc.isTeacher = JustTalkIdCreater.isForeignerByJustalkId(peerId);
        sVideo = video;
        // Any client state other than 2 defers the call until the next login-ok broadcast. A
        // second request made before that login overwrites CallControl's fields, so the last
        // request is the one placed.
        if (MtcCli.Mtc_CliGetState() != 2) {
            sPending = true;
        } else {
            placeCall();
        }
    }

    private static void placeCall() {
        // The peer is read from CallControl rather than passed in, because a deferred call runs
        // later from the receiver.
        sCallId = MtcCall.Mtc_Call(CallControl.getInstance().mPeerId, CookieMaker.getCookie(), true, sVideo);
        CLog.d(TAG, "placeCall:" + sCallId);
        // A negative id means the SDK placed no call. sCallId stays negative, so a new call is
        // still allowed, and CallControl's data is dropped.
        if (sCallId < 0) {
            CallControl.getInstance().clearData();
        }
    }

    public static void hangUp() {
        // A call still waiting for login is just forgotten. A placed call is ended here, and its
        // cleanup happens in onTerm when the end broadcast arrives. With neither, nothing happens.
        if (sPending) {
            sPending = false;
            CallControl.getInstance().clearData();
        } else if (sCallId >= 0) {
            MtcCall.Mtc_CallTerm(sCallId, 0);
        }
    }

    private static void onTalking() {
        CallControl cc = CallControl.getInstance();
        IShowDubbingApplication.getInstance().callActRunning = true;
        cc.justalkCallId = String.valueOf(sCallId);
        // The call length is counted from this moment, not from when the call was placed.
        sTalkStart = System.currentTimeMillis();
        // Free calls get no countdown, so they never time out and never show the alert.
        if (!cc.ifFree) {
            cc.startChatTimer(sTimer, sTimer, sTimer);
        }
        int uid = IShowDubbingApplication.getInstance().getUid();
        // The own side is the self id, and the peer side is the peer's uid and id. ChatControl
        // receives the record so the chat can show it.
        sCallMsg = MessageDbFactory.createVideoCallMessageDb(false, uid,
                JustTalkIdCreater.getUidByJustalkId(cc.mPeerId), JustTalkIdCreater.getSelfQPJustalkId(),
                cc.mPeerId, cc.mPeerName, sContext.getString(R.string.text_call_talking),
                MessageDb.STATE_ON_CALL, cc.mPeerAvatar);
        ChatControl.getInstance().onVideoCall(sCallMsg);
    }

    private static void onTerm() {
        CallControl cc = CallControl.getInstance();
        // Reset first, so a new call is accepted again.
        sCallId = -1;
        cc.stopChatTimer(sTimer, sTimer, sTimer);
        IShowDubbingApplication.getInstance().callActRunning = false;
        // Whole seconds, truncated; for example, talking from 10,000 ms to 75,900 ms gives 65.
        long seconds = sTalkStart > 0 ? (System.currentTimeMillis() - sTalkStart) / 1000 : 0;
        sTalkStart = 0;
        // Null when the call ended before talking, in which case no record is written.
        if (sCallMsg != null) {
            sCallMsg.setState(MessageDb.STATE_CALL_END);
            sCallMsg.setContent(sContext.getString(R.string.text_call_length) + TimeUtils.getShowHourMinuteSecond(seconds));
            DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(sCallMsg);
            sCallMsg = null;
        }
        ChatControl.getInstance().onCallEnd(cc.isForeigner());
        // The rating screen opens for every ended call, even one that never talked (length 0).
        // FLAG_ACTIVITY_NEW_TASK is needed because sContext need not be an activity.
        sContext.startActivity(GiveTalkCommentActivity.createIntent(sContext,
                String.valueOf(JustTalkIdCreater.getUidByJustalkId(cc.mPeerId)), cc.mPeerName, cc.mPeerAvatar,
                cc.mPeerId, cc.isForeigner(), seconds).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // CallControl's peer data is read above, so it is cleared only after that.
        cc.clearData();
        cc.justalkCallId = "";
    }

    /** The countdown's listeners; they run on the timer's thread. */
    private static class CallTimer implements TimerManager.ITimeSecondListener,
            TimerManager.ITimeoutListener, TimerManager.ITimeAlertListener {
        @Override
        public void onPerSecond(long time) {
        }

        @Override
        public void onTimeout() {
            // Time has run out. The cleanup then follows from the end broadcast.
            hangUp();
        }

        @Override
        public void onTimeAlert() {
            final CallControl cc = CallControl.getInstance();
            // Shows the toast at most once per call, since isNoticedAlert is set right below.
            // isPreNotice being set also suppresses it.
            if (cc.isNoticedAlert || cc.isPreNotice) {
                return;
            }
            cc.isNoticedAlert = true;
            // The remaining time is formatted from limitTime here and captured for the posted
            // runnable.
            final String left = TimeUtils.getShowHourMinuteSecond(cc.limitTime);
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(sContext, sContext.getString(R.string.toast_call_time_alert) + left);
                }
            });
        }
    }
}
