package com.prilavex.peiyin.services.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.justalk.chat.ChatControl;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;
import com.prilavex.peiyin.justalk.chat.intf.IChatMsgReceiveListener;
import com.prilavex.peiyin.justalk.push.MsgNotificationControl;
import com.prilavex.peiyin.view.CLog;
import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.CacheUtils;

/**
 * The logged-in user's message service: each chat message that arrives for this user outside its
 * open chat is shown as a notification (MsgNotificationControl), while the settings' switch for it
 * (MessageNotifyActivity: private talk for users' messages, comments for the server's messages) is
 * on. If it is destroyed while a user is still logged in, BootUpReceiver is asked to start it again.
 */
public class MessageService extends Service implements IChatMsgReceiveListener {
    private static final String TAG = "MessageService";
    private static final String KEY_UID = "uid";
    private static final String ACTION_DESTROY = "com.prilavex.peiyin.services.message.MessageService_Destroy";

    private String mUid;
    private MsgNotificationControl mNotificationControl;

    public static Intent createIntent(Context context, String uid) {
        Intent intent = new Intent(context, MessageService.class);
        intent.putExtra(KEY_UID, uid);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationControl = new MsgNotificationControl();
        ChatControl.getInstance().registerMsgReceiveListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uid = intent == null ? null : intent.getStringExtra(KEY_UID);
        mUid = uid != null ? uid : String.valueOf(IShowDubbingApplication.getInstance().getUid());
        CLog.d(TAG, "onStartCommand uid:" + mUid);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ChatControl.getInstance().unRegisterMsgReceiveListener(this);
        if (IShowDubbingApplication.getInstance().getUser_2() != null) {
            BroadCastReceiverUtil.sendBroadcast(this, ACTION_DESTROY);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTextReceive(MessageDb msg) {
        notifyMsg(msg);
    }

    @Override
    public void onInfoReceive() {
    }

    @Override
    public void onFileReceive(MessageDb msg) {
        notifyMsg(msg);
    }

    private void notifyMsg(MessageDb msg) {
        if (msg != null && String.valueOf(msg.getSelfUid()).equals(mUid) && isSwitchedOn(msg)) {
            mNotificationControl.sendNotification(msg);
        }
    }

    private boolean isSwitchedOn(MessageDb msg) {
        String key = msg.getType() == MessageDb.TYPE_USER ? "key_private_talk_notify"
                : msg.getType() == MessageDb.TYPE_SYSTEM ? "key_comment_notify" : null;
        return key == null || CacheUtils.getIntFromSharePrefs(this, "file_setting", key, 0) == 1;
    }
}
