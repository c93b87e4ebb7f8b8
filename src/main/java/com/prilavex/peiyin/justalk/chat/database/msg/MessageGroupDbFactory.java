/*
 * Turns a MessageDb into the chat-list summary row for its conversation, either by building a new
 * MessageGroupDb or by overwriting the latest-message fields of an existing one.
 * createUserMessageGroupDb builds fresh rows. copyUserMessageDb creates a row, or refreshes one
 * only when it belongs to the same user/peer pair. updateUserMessageDb overwrites without that
 * check. All three reject a null message or one with a null id, and each sets the peer id and
 * foreign flag through setMessageGroupIsForeigner.
 */
package com.prilavex.peiyin.justalk.chat.database.msg;

import com.prilavex.peiyin.justalk.utils.JustTalkIdCreater;
import com.prilavex.peiyin.view.CLog;

/**
 * 创建聊天对象
 *
 */
public class MessageGroupDbFactory {
    static final private String TAG = "MessageGroupDbFactory";

    /**
     * Returns null when the message or its id is null. The key comes from the uid and tuid
     * arguments, while tid comes from messageDb.getPeerUid(). The two agree only when tuid is the
     * message's peer uid, which is what copyUserMessageDb passes.
     */
    public static MessageGroupDb createUserMessageGroupDb(int uid, long tuid, MessageDb messageDb) {
        CLog.d(TAG, "createUserMessageGroupDb,messageDb:" + messageDb);
        MessageGroupDb ret = null;
        if (messageDb != null && messageDb.getId() != null) {
            ret = new MessageGroupDb();
            // For example, uid 7 and tuid 1001 give "7t1001"; tuid is a long, so its full value
            // goes into the key even though tid is an int.
            ret.setId(uid + "t" + tuid);
            ret.setRecentMsgContent(messageDb.getContent());
            ret.setRecentMsgId(messageDb.getId());
            ret.setRecentMsgStyle(messageDb.getStyle());
            ret.setRecentMsgState(messageDb.getState());
            ret.setRecentMsgTime(messageDb.getCreateTime());
            ret.setTid(messageDb.getPeerUid());
            ret.setType(messageDb.getType());
            ret.setTitle(messageDb.getTitle());
            ret.setUid(uid);
            // For a sent message the peer is the recipient, so the recipient's avatar is stored;
            // for a received message, the sender's.
            if (messageDb.isSendMsg()) {
                ret.setRecentMsgImg(messageDb.getToAvatarUrl());
            } else {
                ret.setRecentMsgImg(messageDb.getAvatarUrl());
            }

            setMessageGroupIsForeigner(ret, messageDb);

            CLog.d(TAG, "createUserMessageGroupDb,messageGroupDb:" + ret);
        } else {
            CLog.e(TAG, "createUserMessageGroupDb,param error");
        }
        return ret;
    }

    /**
     * Returns the original unchanged, possibly null, when the message is invalid or belongs to a
     * different user/peer pair. The id, uid and tid of an existing row are not changed here.
     */
    public static MessageGroupDb copyUserMessageDb(MessageGroupDb oriMessageGroupDb, MessageDb messageDb) {
        CLog.d(TAG, "copyUserMessageDb,messageDb:" + messageDb);
        MessageGroupDb ret = oriMessageGroupDb;
        if (messageDb != null && messageDb.getId() != null) {
            if (oriMessageGroupDb == null) {
                // With no existing row, builds one keyed by the message's own self and peer uids.
                ret = createUserMessageGroupDb(messageDb.getSelfUid(), messageDb.getPeerUid(), messageDb);
            } else if (oriMessageGroupDb.getUid() == messageDb.getSelfUid() && oriMessageGroupDb.getTid() == messageDb.getPeerUid()) {
                oriMessageGroupDb.setRecentMsgContent(messageDb.getContent());
                oriMessageGroupDb.setRecentMsgId(messageDb.getId());
                oriMessageGroupDb.setRecentMsgStyle(messageDb.getStyle());
                oriMessageGroupDb.setRecentMsgState(messageDb.getState());
                oriMessageGroupDb.setRecentMsgTime(messageDb.getCreateTime());
                oriMessageGroupDb.setType(messageDb.getType());
                oriMessageGroupDb.setTitle(messageDb.getTitle());
                if (messageDb.isSendMsg()) {
                    oriMessageGroupDb.setRecentMsgImg(messageDb.getToAvatarUrl());
                } else {
                    oriMessageGroupDb.setRecentMsgImg(messageDb.getAvatarUrl());
                }

                setMessageGroupIsForeigner(oriMessageGroupDb, messageDb);
                ret = oriMessageGroupDb;
                CLog.d(TAG, "copyUserMessageDb,messageGroupDb:" + ret);
            } else {
                CLog.e(TAG, "copyUserMessageDb,param error");
            }
        } else {
            CLog.e(TAG, "copyUserMessageDb,param error");
        }

        return ret;
    }

    /**
     * Unlike copyUserMessageDb, does not check that the row belongs to the message's pair. It
     * overwrites uid and tid from the message but leaves id and type as they were. An invalid
     * message yields null and drops the original.
     */
    public static MessageGroupDb updateUserMessageDb(MessageGroupDb oriMessageGroupDb, MessageDb messageDb) {
        CLog.d(TAG, "updateUserMessageDb,messageDb:" + messageDb);
        if (messageDb != null && messageDb.getId() != null) {

            if (oriMessageGroupDb == null) {
                CLog.e(TAG, "updateUserMessageDb,oriMessageGroupDb is null");
                oriMessageGroupDb = null;
            } else {
                oriMessageGroupDb.setRecentMsgContent(messageDb.getContent());
                oriMessageGroupDb.setRecentMsgId(messageDb.getId());
                oriMessageGroupDb.setRecentMsgStyle(messageDb.getStyle());
                oriMessageGroupDb.setRecentMsgTime(messageDb.getCreateTime());
                oriMessageGroupDb.setTid(messageDb.getPeerUid());
                oriMessageGroupDb.setTitle(messageDb.getTitle());
                oriMessageGroupDb.setUid(messageDb.getSelfUid());
                oriMessageGroupDb.setRecentMsgState(messageDb.getState());

                if (messageDb.isSendMsg()) {
                    oriMessageGroupDb.setRecentMsgImg(messageDb.getToAvatarUrl());
                } else {
                    oriMessageGroupDb.setRecentMsgImg(messageDb.getAvatarUrl());
                }

                setMessageGroupIsForeigner(oriMessageGroupDb, messageDb);
                CLog.d(TAG, "updateUserMessageDb,oriMessageGroupDb:" + oriMessageGroupDb);
            }

        } else {
            CLog.e(TAG, "updateUserMessageDb,param error");
            oriMessageGroupDb = null;
        }
        return oriMessageGroupDb;
    }

    // 1 表示对方是外教，0 表示不是
    private static void setMessageGroupIsForeigner(MessageGroupDb oriMessageGroupDb, MessageDb messageDb) {
        // The peer's JusTalk id is the recipient's for sent messages and the sender's for received
        // ones; the foreign flag is derived from that same id.
        if (messageDb.isSendMsg()) {
            oriMessageGroupDb.setPeerJustalkId(messageDb.getToId());
            if (JustTalkIdCreater.isForeignerByJustalkId(messageDb.getToId())) {
                oriMessageGroupDb.setIsForeigner(1);
            } else {
                oriMessageGroupDb.setIsForeigner(0);
            }
        } else {
            oriMessageGroupDb.setPeerJustalkId(messageDb.getFromId());
            if (JustTalkIdCreater.isForeignerByJustalkId(messageDb.getFromId())) {
                oriMessageGroupDb.setIsForeigner(1);
            } else {
                oriMessageGroupDb.setIsForeigner(0);
            }
        }

    }
}
