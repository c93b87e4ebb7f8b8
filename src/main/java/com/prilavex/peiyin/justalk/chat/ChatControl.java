/*
 * Moves one-to-one chat messages between the JusTalk SDK, the message database and listening
 * screens through one shared instance. Incoming SDK notifications arrive as local broadcasts, once
 * registerReceivers has run. Each is parsed in onReceived, stored, and passed on according to
 * whether its peer is the open chat's. Sending stores the message as sending and then records the
 * SDK's immediate answer. Picture messages fetch their thumbnail first and then the full file. The
 * open chat's peer uid and avatar, set by registerChatMsgCallback, are the state that decides read
 * flags, routing and avatars.
 */
package com.prilavex.peiyin.justalk.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;

import com.justalk.cloud.lemon.MtcIm;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.justalk.chat.database.DataBaseHelperManager;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDbFactory;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageGroupDb;
import com.prilavex.peiyin.justalk.chat.intf.IChatMsgListener;
import com.prilavex.peiyin.justalk.chat.intf.IChatMsgReceiveListener;
import com.prilavex.peiyin.justalk.utils.CookieMaker;
import com.prilavex.peiyin.justalk.utils.FilePathHelper;
import com.prilavex.peiyin.justalk.utils.JustTalkIdCreater;
import com.prilavex.peiyin.view.CLog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries one-to-one chat messages between the JusTalk SDK, the message database and the screens:
 * sent messages are stored and handed to the SDK, received ones are stored and handed to the open
 * chat (IChatMsgListener) and to the receive listeners (notifications). A received picture's
 * thumbnail and then the picture itself are downloaded, and the open chat hears of each.
 */
public class ChatControl {
    private static final String TAG = "ChatControl";
    /**
     * Longest side, in pixels, that saveFile samples a thumbnail down towards.
     */
    private static final int THUMB_SIZE = 200;
    private static ChatControl mInstance;

    /**
     * Copy-on-write lists let a listener register or unregister while a notify loop, including one
     * in a download callback, is iterating.
     */
    private final List<IChatMsgListener> mChatListeners = new CopyOnWriteArrayList<IChatMsgListener>();
    private final List<IChatMsgReceiveListener> mReceiveListeners = new CopyOnWriteArrayList<IChatMsgReceiveListener>();
    /**
     * The open chat's peer, or -1 when none. A message from this peer is stored as read and is not
     * passed to the receive listeners.
     */
    private int mChatPeerUid = -1;
    private String mChatPeerAvatar;
    /**
     * Non-null only while registered. registerReceivers returns early when it is set, so a second
     * call adds no second receiver.
     */
    private BroadcastReceiver mReceiver;

    public static synchronized ChatControl getInstance() {
        if (mInstance == null) {
            mInstance = new ChatControl();
        }
        return mInstance;
    }

    public void registerReceivers(Context context) {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The file action becomes a picture message, and any other action a text message.
                // The SDK's JSON details come in the "extra_info" extra.
                onReceived("MtcImFileDidReceiveNotification".equals(intent.getAction()),
                        intent.getStringExtra("extra_info"));
            }
        };
        IntentFilter filter = new IntentFilter("MtcImTextDidReceiveNotification");
        filter.addAction("MtcImFileDidReceiveNotification");
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, filter);
    }

    public void unregisterReceivers(Context context) {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
            // Cleared so that a later registerReceivers call can register again.
            mReceiver = null;
        }
    }

    /** Asks the SDK for the messages kept while offline; they arrive as received messages. */
    public void requestMsgs(Context context) {
        // The SDK call's return value is only logged. Fetched messages come back through the
        // receiver like any other.
        CLog.d(TAG, "requestMsgs:" + MtcIm.Mtc_ImRefresh());
    }

    /** The chat with peerUid is open: its messages are shown there, not notified, with its peerAvatar. */
    public void registerChatMsgCallback(IChatMsgListener listener, int peerUid, String peerAvatar) {
        // Only one peer is tracked, so a second registration replaces the uid and avatar for every
        // chat listener.
        mChatListeners.add(listener);
        mChatPeerUid = peerUid;
        mChatPeerAvatar = peerAvatar;
    }

    public void unRegisterChatMsgCallback(IChatMsgListener listener) {
        // The peer is forgotten only when the last chat listener leaves. The avatar stays, but
        // peerAvatar uses it only for a matching uid.
        if (mChatListeners.remove(listener) && mChatListeners.isEmpty()) {
            mChatPeerUid = -1;
        }
    }

    public void registerMsgReceiveListener(IChatMsgReceiveListener listener) {
        mReceiveListeners.add(listener);
    }

    public void unRegisterMsgReceiveListener(IChatMsgReceiveListener listener) {
        mReceiveListeners.remove(listener);
    }

    private void onReceived(boolean isFile, String extraInfo) {
        try {
            // A JSON error or a missing required key throws here or below and is caught at the
            // end. The message is then dropped with only a log line.
            JSONObject o = new JSONObject(extraInfo);
            String fromId = o.getString("MtcImUserUriKey");
            int peerUid = JustTalkIdCreater.getUidByJustalkId(fromId);
            String avatar = peerAvatar(peerUid);
            MessageDb md = isFile
                    ? MessageDbFactory.createFromPicMessageDb(peerUid, fromId, o.optString("MtcImDisplayNameKey"),
                            o.getString("MtcImFileUriKey"), o.getString("MtcImThumbFileUriKey"), avatar)
                    : MessageDbFactory.createFromTextMessageDb(peerUid, fromId, o.optString("MtcImDisplayNameKey"),
                            o.getString("MtcImTextKey"), avatar);
            if (md == null) {
                return;
            }
            // Compares the built message's peer uid with the open chat's. With no chat open this
            // is -1, so the message is stored unread.
            boolean inOpenChat = md.getPeerUid() == mChatPeerUid;
            md.setReaded(inOpenChat);
            // Stored before any listener hears of it, so a listener that reads the database
            // already finds it.
            save(md);
            // Chat listeners hear of every message. The receive listeners hear only of those
            // outside the open chat, so an open conversation raises no notification.
            handReceived(mChatListeners, md);
            if (!inOpenChat) {
                handReceived(mReceiveListeners, md);
            }
            if (isFile) {
                // The thumbnail download starts only after saving and notifying. Its success
                // callback then fetches the full picture.
                download(md, true);
            }
        } catch (Exception e) {
            CLog.e(TAG, "onReceived:" + e);
        }
    }

    /** The peer's avatar that the app holds: the open chat's, else its stored conversation's. */
    private String peerAvatar(int peerUid) {
        // The open chat's avatar is used only for its own peer. Any other peer falls back to the
        // stored conversation row, or null when there is none.
        if (peerUid == mChatPeerUid && mChatPeerAvatar != null) {
            return mChatPeerAvatar;
        }
        MessageGroupDb group = DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper()
                .getUserMsgGroupDb(IShowDubbingApplication.getInstance().getUid(), peerUid);
        return group == null ? null : group.getRecentMsgImg();
    }

    /**
     * The chat listener list is accepted here as well, since IChatMsgListener is a subtype of
     * IChatMsgReceiveListener.
     */
    private static void handReceived(List<? extends IChatMsgReceiveListener> listeners, MessageDb md) {
        for (IChatMsgReceiveListener l : listeners) {
            if (md.getStyle() == MessageDb.STYLE_PIC) {
                l.onFileReceive(md);
            } else {
                l.onTextReceive(md);
            }
        }
    }

    /** Downloads a received picture's thumbnail (isThumb), then the picture, into the message folder. */
    private void download(final MessageDb md, final boolean isThumb) {
        // Files are named by message id, e.g. an id of 42 gives 42_thumb.jpg and then 42.jpg.
        final String path = new File(FilePathHelper.getMsgPicPath(),
                md.getId() + (isThumb ? "_thumb.jpg" : ".jpg")).getPath();
        new HttpUtils().download(isThumb ? md.getThumbPicUrl() : md.getFileUrl(), path, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Only the full picture marks the message received. A thumbnail just records its
                // local path.
                if (isThumb) {
                    md.setLocalThumbPicPath(path);
                } else {
                    md.setLocalFilePath(path);
                    md.setState(MessageDb.STATE_RECEIVED);
                }
                DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(md);
                for (IChatMsgListener l : mChatListeners) {
                    l.onDownloadOk(isThumb, md);
                }
                if (isThumb) {
                    // The full picture is requested only after the thumbnail succeeds. A failed
                    // thumbnail therefore means no picture download.
                    download(md, false);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure at either step marks the message as a failed download, and only its
                // state column is updated.
                md.setState(MessageDb.STATE_DOWNLOAD_FAIL);
                DataBaseHelperManager.getInstance().getUserMsgDbHelper().updateUserMsgState(md.getId(), md.getState());
                for (IChatMsgListener l : mChatListeners) {
                    l.onDownloadFail(isThumb, md);
                }
            }
        });
    }

    public void sendTextMsg(MessageDb md) {
        if (md == null) {
            return;
        }
        // The message is stored as sending before the SDK call, so its row exists whatever the
        // call returns.
        md.setState(MessageDb.STATE_SENDING);
        save(md);
        // The SDK's return value of 0 counts as sent. Any other value marks the message failed.
        sent(md, MtcIm.Mtc_ImSendText(CookieMaker.getCookie(), md.getToId(), md.getContent()) == 0);
    }

    public void sendFile(MessageDb md) {
        if (md == null) {
            return;
        }
        md.setState(MessageDb.STATE_SENDING);
        save(md);
        sent(md, MtcIm.Mtc_ImSendFile(CookieMaker.getCookie(), md.getToId(), md.getLocalFilePath()) == 0);
    }

    private void sent(MessageDb md, boolean ok) {
        // Records only the SDK's immediate answer, writing just the state column before telling
        // the chat listeners.
        md.setState(ok ? MessageDb.STATE_SEND_OK : MessageDb.STATE_SEND_FAIL);
        DataBaseHelperManager.getInstance().getUserMsgDbHelper().updateUserMsgState(md.getId(), md.getState());
        for (IChatMsgListener l : mChatListeners) {
            if (ok) {
                l.onSendOk(md);
            } else {
                l.onSendFail(md);
            }
        }
    }

    private void save(MessageDb md) {
        // Every stored message also refreshes its peer's conversation row.
        DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(md);
        DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().saveOrUpdateUserMsgGroup(md);
    }

    /** A call record (MtcCallDelegate) is stored and shown in the open chat. */
    public void onVideoCall(MessageDb md) {
        if (md == null) {
            return;
        }
        save(md);
        for (IChatMsgListener l : mChatListeners) {
            l.onVideoCall(md);
        }
    }

    public void onCallEnd(boolean peerIsForeigner) {
        for (IChatMsgListener l : mChatListeners) {
            l.onCallEnd(peerIsForeigner);
        }
    }

    public void saveEditTextMsg(MessageDb md) {
        // The draft is stored with STATE_EDIT, which MsgDbHelper's history queries leave out.
        md.setState(MessageDb.STATE_EDIT);
        DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(md);
    }

    public void reSaveEditTextMsg(MessageDb md) {
        // Keeps whatever state the draft already has.
        DataBaseHelperManager.getInstance().getUserMsgDbHelper().saveOrUpdateUserMsg(md);
    }

    public void clearEditTextMsg(MessageDb md) {
        DataBaseHelperManager.getInstance().getUserMsgDbHelper().deleteUserMsg(md.getId());
    }

    public void deleteMsg(MessageDb md) {
        DataBaseHelperManager.getInstance().getUserMsgDbHelper().deleteUserMsg(md.getId());
    }

    /**
     * Copies a picture (type MessageDb.STYLE_PIC) into the message folder and makes its thumbnail;
     * null when the type, the folder or the picture is unusable.
     */
    public static FileMsgInfo saveFile(int type, String path) {
        // Returns null, with nothing written, when the type is not a picture, the folder is
        // unavailable or the path is null.
        String dir = FilePathHelper.getMsgPicPath();
        if (type != MessageDb.STYLE_PIC || dir == null || path == null) {
            return null;
        }
        // The current time in milliseconds names both files.
        String name = String.valueOf(System.currentTimeMillis());
        FileMsgInfo info = new FileMsgInfo();
        info.oriLocalPath = new File(dir, name + ".jpg").getPath();
        info.thumbLocalPath = new File(dir, name + "_thumb.jpg").getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the picture's size, with no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The longer side divided by THUMB_SIZE, and at least 1. A 1600x1200 picture gives 1600 /
        // 200 = 8, so it decodes to 200x150. A 300x300 picture gives 1 and decodes at full size.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap thumb = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded gives null here, and no file is written.
        if (thumb == null) {
            return null;
        }
        try {
            // The original is copied byte for byte, and the thumbnail is saved as JPEG at quality
            // 80.
            copy(new FileInputStream(path), new FileOutputStream(info.oriLocalPath));
            OutputStream out = new FileOutputStream(info.thumbLocalPath);
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            CLog.e(TAG, "saveFile:" + e);
            return null;
        }
        return info;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
