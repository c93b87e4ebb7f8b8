/*
 * Builds ready-to-save MessageDb records for each kind of chat entry: received and sent texts,
 * received and sent pictures, video calls, system texts and online notices. The public from and to
 * builders read the logged-in user from IShowDubbingApplication and return null when there is
 * none. They then pass the local and remote sides in the right order to the private text or
 * picture builder and set the starting state. Text, picture and call records also take the current
 * call id from CallControl and an id built from uid, the clock and tid.
 */
package com.prilavex.peiyin.justalk.chat.database.msg;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.justalk.mtc.CallControl;
import com.prilavex.peiyin.justalk.utils.JustTalkIdCreater;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.view.CLog;

public class MessageDbFactory {

    private static final String TAG = "MessageDbFactory";

    /**
     * Shared body of both text builders; isSendMsg decides which end is the peer, while ids,
     * nicknames and avatars are taken as given, avatarUrl being the sender's and toAvatarUrl the
     * receiver's.
     */
    private static MessageDb createTextMessageDb(int uid, int tid,
                                                 String fromId, String toId,
                                                 boolean isSendMsg, String fromNickName,
                                                 String toNickName, String title, String content,
                                                 String avatarUrl,
                                                 String toAvatarUrl) {

        MessageDb mOnlineNoticeMessageDb = new MessageDb();

        mOnlineNoticeMessageDb.setTitle(title);
        mOnlineNoticeMessageDb.setContent(content);
        mOnlineNoticeMessageDb.setCreateTime(System.currentTimeMillis());
        mOnlineNoticeMessageDb.setIsSendMsg(isSendMsg);
        mOnlineNoticeMessageDb.setFromId(fromId);
        mOnlineNoticeMessageDb.setToId(toId);


        // The peer is the receiver when sending and the sender when receiving; the title and the
        // foreigner flag both follow the peer.
        if (isSendMsg) {
            mOnlineNoticeMessageDb.setTitle(toNickName);
            mOnlineNoticeMessageDb.setIsForeigner(JustTalkIdCreater.isForeignerByJustalkId(toId));
        } else {
            mOnlineNoticeMessageDb.setTitle(fromNickName);
            mOnlineNoticeMessageDb.setIsForeigner(JustTalkIdCreater.isForeignerByJustalkId(fromId));
        }

        // Id is uid, the current milliseconds and tid joined as text, e.g. uid 12, clock 5000, tid
        // 34 gives "12500034"; the clock is read again here, so it may differ from createTime by a
        // tick.
        mOnlineNoticeMessageDb.setId(uid + "" + System.currentTimeMillis() + tid);
        mOnlineNoticeMessageDb.setPeerUid(tid);

        mOnlineNoticeMessageDb.setAvatarUrl(avatarUrl);

        mOnlineNoticeMessageDb.setReaded(false);

        mOnlineNoticeMessageDb.setSelfUid(uid);

        mOnlineNoticeMessageDb.setType(MessageDb.TYPE_USER);

        mOnlineNoticeMessageDb.setFromNickName(fromNickName);

        mOnlineNoticeMessageDb.setToNickName(toNickName);

        mOnlineNoticeMessageDb.setStyle(MessageDb.STYLE_TXT);

        // Links the message to the current call when CallControl holds one; a null call id is
        // stored as an empty string.
        String cid = CallControl.getInstance().justalkCallId;
        if (null == cid) {
            cid = "";
        }
        mOnlineNoticeMessageDb.setCid(cid);

        mOnlineNoticeMessageDb.setToAvatarUrl(toAvatarUrl);

        CLog.d(TAG, "createTextMessageDb,onlineNoticeMessageDb:" + mOnlineNoticeMessageDb);

        return mOnlineNoticeMessageDb;
    }


    /**
     * Received text: the remote user is the sender and the local user is the receiver; the record
     * is stored as STATE_RECEIVED and unread.
     */
    public static MessageDb createFromTextMessageDb(int tid, String fromId, String fromNickName,
                                                    String txtContent, String fromAvatarUrl) {

        MessageDb fromTextMessageDb = null;

        // Without a logged-in user there is no local nickname or avatar, so null is returned and
        // callers must check for it.
        User user = IShowDubbingApplication.getInstance().getUser_2();
        if (null == user) {
            return fromTextMessageDb;
        }

        // getUid supplies selfUid and getSelfQPJustalkId the local justalk id, so the record
        // belongs to the logged-in account.
        fromTextMessageDb = createTextMessageDb(IShowDubbingApplication.getInstance().getUid(), tid,
                fromId, JustTalkIdCreater.getSelfQPJustalkId(),
                false, fromNickName, user.nickname,
                fromNickName, txtContent, fromAvatarUrl, user.avatar);

        if (null != fromTextMessageDb) {
            fromTextMessageDb.setState(MessageDb.STATE_RECEIVED);
        }

        CLog.d(TAG, "createFromTextMessageDb,fromTextMessageDb:" + fromTextMessageDb);

        return fromTextMessageDb;
    }

    /**
     * Sent text: the local user is the sender, and the record starts at STATE_SENDING and is
     * marked read.
     */
    public static MessageDb createToTextMessageDb(int tid, String toId, String toNickName,
                                                  String txtContent, String toAvatarUrl) {

        MessageDb toTextMessageDb = null;

        User user = IShowDubbingApplication.getInstance().getUser_2();
        if (null == user) {
            return toTextMessageDb;
        }

        toTextMessageDb = createTextMessageDb(IShowDubbingApplication.getInstance().getUid(), tid,
                JustTalkIdCreater.getSelfQPJustalkId(), toId,
                true, user.nickname, toNickName,
                toNickName, txtContent, user.avatar, toAvatarUrl);

        if (null != toTextMessageDb) {
            toTextMessageDb.setState(MessageDb.STATE_SENDING);
            toTextMessageDb.setReaded(true);
        }

        CLog.d(TAG, "createToTextMessageDb,toTextMessageDb:" + toTextMessageDb);

        return toTextMessageDb;
    }


    /**
     * Picture counterpart of createTextMessageDb: same peer choice, id and call id, but style
     * STYLE_PIC, empty content, and remote URLs and local paths taken as given.
     */
    private static MessageDb createPicMessageDb(int uid, int tid,
                                                String fromId, String toId,
                                                boolean isSendMsg, String fromNickName,
                                                String toNickName,
                                                String picUrl, String thumbPicUrl, String localFilePath, String localThumbPicPath,
                                                String avatarUrl,
                                                String toAvatarUrl) {

        MessageDb mOnlineNoticeMessageDb = new MessageDb();

        mOnlineNoticeMessageDb.setCreateTime(System.currentTimeMillis());
        mOnlineNoticeMessageDb.setIsSendMsg(isSendMsg);
        mOnlineNoticeMessageDb.setToId(toId);
        mOnlineNoticeMessageDb.setFromId(fromId);
        if (isSendMsg) {
            mOnlineNoticeMessageDb.setTitle(toNickName);
            mOnlineNoticeMessageDb.setIsForeigner(JustTalkIdCreater.isForeignerByJustalkId(toId));
        } else {
            mOnlineNoticeMessageDb.setTitle(fromNickName);
            mOnlineNoticeMessageDb.setIsForeigner(JustTalkIdCreater.isForeignerByJustalkId(fromId));
        }
        mOnlineNoticeMessageDb.setId(uid + "" + System.currentTimeMillis() + tid);
        mOnlineNoticeMessageDb.setPeerUid(tid);

        mOnlineNoticeMessageDb.setAvatarUrl(avatarUrl);

        mOnlineNoticeMessageDb.setReaded(false);

        mOnlineNoticeMessageDb.setSelfUid(uid);

        mOnlineNoticeMessageDb.setType(MessageDb.TYPE_USER);

        mOnlineNoticeMessageDb.setFromNickName(fromNickName);

        mOnlineNoticeMessageDb.setToNickName(toNickName);

        mOnlineNoticeMessageDb.setFileUrl(picUrl);

        mOnlineNoticeMessageDb.setThumbPicUrl(thumbPicUrl);

        mOnlineNoticeMessageDb.setLocalFilePath(localFilePath);

        mOnlineNoticeMessageDb.setContent("");

        mOnlineNoticeMessageDb.setStyle(MessageDb.STYLE_PIC);

        String cid = CallControl.getInstance().justalkCallId;
        if (null == cid) {
            cid = "";
        }
        mOnlineNoticeMessageDb.setCid(cid);

        mOnlineNoticeMessageDb.setLocalThumbPicPath(localThumbPicPath);

        mOnlineNoticeMessageDb.setToAvatarUrl(toAvatarUrl);

        CLog.d(TAG, "createPicMessageDb,onlineNoticeMessageDb:" + mOnlineNoticeMessageDb);

        return mOnlineNoticeMessageDb;
    }


    /**
     * Received picture: remote URLs are kept, local paths start as empty strings, and state starts
     * at STATE_DOWNLOADING.
     */
    public static MessageDb createFromPicMessageDb(int tid, String fromId, String fromNickName,
                                                   String picUrl, String thumbPicUrl, String fromAvatarUrl) {

        MessageDb fromPicMessageDb = null;

        User user = IShowDubbingApplication.getInstance().getUser_2();
        if (null == user) {
            return fromPicMessageDb;
        }

        fromPicMessageDb = createPicMessageDb(IShowDubbingApplication.getInstance().getUid(), tid,
                fromId, JustTalkIdCreater.getSelfQPJustalkId(),
                false, fromNickName, user.nickname,
                picUrl, thumbPicUrl, "", "", fromAvatarUrl, user.avatar);

        CLog.d(TAG, "createFromPicMessageDb,fromPicMessageDb:" + fromPicMessageDb);

        if (null != fromPicMessageDb) {
            fromPicMessageDb.setState(MessageDb.STATE_DOWNLOADING);
        }

        return fromPicMessageDb;
    }

    /**
     * Sent picture: only the local paths are known, so both URLs are null; state starts at
     * STATE_SENDING and the record is read.
     */
    public static MessageDb createToPicMessageDb(int tid, String toId, String toNickName,
                                                 String picLocalPath, String thumbPicLocalPath, String toAvatarUrl) {

        MessageDb toPicMessageDb = null;

        User user = IShowDubbingApplication.getInstance().getUser_2();
        if (null == user) {
            return toPicMessageDb;
        }

        toPicMessageDb = createPicMessageDb(IShowDubbingApplication.getInstance().getUid(), tid,
                JustTalkIdCreater.getSelfQPJustalkId(), toId,
                true, user.nickname, toNickName,
                null, null, picLocalPath, thumbPicLocalPath, user.avatar, toAvatarUrl);

        if (null != toPicMessageDb) {
            toPicMessageDb.setState(MessageDb.STATE_SENDING);
            toPicMessageDb.setReaded(true);
        }

        CLog.d(TAG, "createToPicMessageDb,toPicMessageDb:" + toPicMessageDb);

        return toPicMessageDb;
    }


    /**
     * Builds a call-log entry; isAssistant true records the remote side as sender, false records
     * the local user as sender. Unlike the other user builders, uid comes from the caller, not the
     * application.
     */
    public static MessageDb createVideoCallMessageDb(boolean isAssistant, int uid, int tid,
                                                     String fromId, String toId,
                                                     String remoteNickname,
                                                     String content,
                                                     int state, String avatarUrl) {

        MessageDb messageDb = null;

        // Only STATE_ON_CALL, STATE_CALL_MISS and STATE_CALL_END pass; e.g. state 3,
        // STATE_SEND_OK, is logged as an error and yields null.
        if (state != MessageDb.STATE_ON_CALL &&
                state != MessageDb.STATE_CALL_MISS &&
                state != MessageDb.STATE_CALL_END) {
            CLog.e(TAG, "createVideoCallMessageDb,msgState error.please check.msgState:" + state);
            return messageDb;
        }

        User user = IShowDubbingApplication.getInstance().getUser_2();
        if (null == user) {
            return messageDb;
        }
        messageDb = new MessageDb();
        messageDb.setCreateTime(System.currentTimeMillis());
        // Title is the remote nickname in both directions.
        messageDb.setTitle(remoteNickname);

        messageDb.setId(uid + "" + System.currentTimeMillis() + tid);
        messageDb.setPeerUid(tid);
        messageDb.setToId(toId);
        messageDb.setFromId(fromId);

        // The avatarUrl argument is stored as the remote side's avatar in both branches: the
        // sender avatar when isAssistant is true, the receiver avatar otherwise.
        if (isAssistant) {
            messageDb.setIsSendMsg(false);

            messageDb.setAvatarUrl(avatarUrl);
            messageDb.setToAvatarUrl(user.avatar);

            messageDb.setFromNickName(remoteNickname);
            messageDb.setToNickName(user.nickname);
        } else {
            messageDb.setIsSendMsg(true);

            messageDb.setAvatarUrl(user.avatar);
            messageDb.setToAvatarUrl(avatarUrl);

            messageDb.setFromNickName(user.nickname);
            messageDb.setToNickName(remoteNickname);
        }

        messageDb.setSelfUid(uid);

        messageDb.setType(MessageDb.TYPE_USER);

        String cid = CallControl.getInstance().justalkCallId;
        if (null == cid) {
            cid = "";
        }
        messageDb.setCid(cid);

        // Call entries carry no file, so the file fields are empty strings, while
        // localThumbPicPath stays null.
        messageDb.setFileUrl("");

        messageDb.setThumbPicUrl("");

        messageDb.setLocalFilePath("");

        messageDb.setContent(content);
        messageDb.setStyle(MessageDb.STYLE_VIDEO_CALL);
        messageDb.setState(state);
        // Call entries are created read, whichever side started them.
        messageDb.setReaded(true);
        CLog.d(TAG, "createVideoCallMessageDb,messageDb:" + messageDb);
        return messageDb;
    }

    /**
     * System text: there is no peer, so peerUid and fromId are -1, the title and receiver name are
     * fixed text, and createTime is the given send time instead of the local clock.
     */
    public static MessageDb createFromSystemTextMessageDb(int uid, long messageSendTime, String content) {

        MessageDb messageDb = null;
        User user = IShowDubbingApplication.getInstance().getUser_2();
        if (null == user) {
            return messageDb;
        }

        messageDb = new MessageDb();
        messageDb.setCreateTime(messageSendTime);
        messageDb.setIsSendMsg(true);
        messageDb.setTitle("系统消息");

        // Id is uid, the current milliseconds and the text -1; e.g. uid 12 and clock 5000 give
        // "125000-1".
        messageDb.setId(uid + "" + System.currentTimeMillis() + "" + "-1");
        messageDb.setPeerUid(-1);
        messageDb.setToId(JustTalkIdCreater.getSelfQPJustalkId());
        messageDb.setFromId("-1");

        messageDb.setAvatarUrl("");

        messageDb.setReaded(false);

        messageDb.setSelfUid(uid);

        messageDb.setType(MessageDb.TYPE_SYSTEM);

        messageDb.setFromNickName(user.nickname);

        messageDb.setToNickName("系统消息");

        messageDb.setFileUrl("");

        messageDb.setThumbPicUrl("");

        messageDb.setLocalFilePath("");

        messageDb.setContent(content);

        messageDb.setStyle(MessageDb.STYLE_TXT);

        messageDb.setState(MessageDb.STATE_RECEIVED);

        CLog.d(TAG, "createFromSystemTextMessageDb,messageDb:" + messageDb);
        return messageDb;
    }

    /**
     * Online notice: returns null for a null or empty title, and needs no logged-in user.
     */
    public static MessageDb createOnlineNoticeMessageDb(int uid, String title, String content,
                                                        String avatarUrl, int tid) {

        MessageDb mOnlineNoticeMessageDb = null;

        if (null == title || title.length() <= 0) {
            return mOnlineNoticeMessageDb;
        }

        mOnlineNoticeMessageDb = new MessageDb();

        mOnlineNoticeMessageDb.setTitle(title);
        mOnlineNoticeMessageDb.setContent(content);
        mOnlineNoticeMessageDb.setCreateTime(System.currentTimeMillis());

        // Id is uid then the current milliseconds, e.g. uid 12 and clock 5000 give "125000"; tid
        // is not part of it.
        mOnlineNoticeMessageDb.setId(uid + "" + System.currentTimeMillis());

        mOnlineNoticeMessageDb.setAvatarUrl(avatarUrl);

        mOnlineNoticeMessageDb.setReaded(false);

        mOnlineNoticeMessageDb.setSelfUid(uid);

        mOnlineNoticeMessageDb.setPeerUid(tid);

        // Style, state, cid and the justalk ids are never set here, so style and state stay 0 and
        // those strings stay null.
        mOnlineNoticeMessageDb.setType(MessageDb.TYPE_ONLINE_NOTICE);

        mOnlineNoticeMessageDb.setFromNickName(title);

        CLog.d(TAG, "createOnlineNoticeMessageDb,onlineNoticeMessageDb:" + mOnlineNoticeMessageDb);

        return mOnlineNoticeMessageDb;
    }


}
