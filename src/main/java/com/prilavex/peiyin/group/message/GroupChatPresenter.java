/*
 * Runs one group's chat screen: it holds the message list the view reads, fills it from local
 * storage and then the server, sends text messages and reacts to message broadcasts. init must run
 * first, since it sets the user, the list, the database helper and the message creator that
 * loading and sending use. init also registers the receiver that onDestroy releases. Network and
 * database work runs in ProgressTask's getData; the list is changed only outside it, in
 * onLoadFinished or synchronously in the caller.
 */
package com.prilavex.peiyin.group.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BasePresenter;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.message.GroupChatMessage;
import com.prilavex.peiyin.group.message.control.ChatGroupMessageCreator;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GroupChatPresenter extends BasePresenter implements BroadCastReceiverUtil.OnReceiveBroadcast {


    private IGroupChatView groupChatView;

    private User user; //当前登录的用户

    private ChatGroup chatGroup;
    private DubbingArt dubbingArt; //一段对话

    private DataBaseHelper databaseHelper;

    /**
     * This one list instance lives as long as the presenter and is only cleared and refilled, so
     * the reference getChatMsgs hands out stays current.
     */
    private List<GroupChatMessage> chatMsgs; //消息列表

    private ChatGroupMessageCreator chatGroupMessageCreator; //创建消息类

    private Activity activity;

    private BroadcastReceiver broadcastReceiver; //广播

    /**
     * Server page size; a page shorter than this ends the paging loop in loadChatMsgs.
     */
    private static final int PAGE_ROWS = 50;

    public GroupChatPresenter(IGroupChatView groupChatView, Activity activity, ChatGroup chatGroup, DubbingArt dubbingArt) {
        this.groupChatView = groupChatView;
        this.chatGroup = chatGroup;
        this.dubbingArt = dubbingArt;
        this.activity = activity;
    }

    public void init() {
        user = IShowDubbingApplication.getInstance().getUser_2();
        chatMsgs = new LinkedList<>();
        databaseHelper = DataBaseHelper.getInstance();
        chatGroupMessageCreator = new ChatGroupMessageCreator();

        //注册广播
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(activity, new String[]{
                "com.prilavex.peiyin.services.message.ACTION_RECV_GROUP_MESSAGE_SHOW",
                "com.prilavex.peiyin.services.message.ACTION_SEND_ROOM_MESSAGE_SHOW",
                "com.prilavex.moviepeiyin.intent.action.CLEAR_CHAT_MESESAGE",
                "com.prilavex.peiyin.services.message.OPERATE_PROCESS_NOTIFICATION",
                "com.prilavex.moviepeiyin.intent.action.CHANGE_MANAGER_GROUP_SUCCESS",
                "com.prilavex.moviepeiyin.intent.action.CHANGE_NICKNAME_GROUP_SUCCESS",
                "com.prilavex.peiyin.services.ACTION_NETWORK_CONNECTION_CHANGE",
                "com.prilavex.moviepeiyin.intent.action.NEW_GROUP_CREATE"
        }, this);
        loadChatMsgs();
        // When the room was opened to share a work, that work is posted as a chat message right
        // away.
        if (dubbingArt != null) {
            shareDubbingArt(dubbingArt);
        }
    }

    /**
     * Posts a work into the group's chat: the one the room was opened with, or one of mine picked
     * in the room.
     */
    public void shareDubbingArt(DubbingArt art) {
        sendMessage(activity.getString(R.string.text_group_chat_share_art, art.course_title));
    }

    /**
     * Shows the messages kept for this account at once, then loads the group's messages from the
     * server page by page, keeps them and shows them all.
     */
    private void loadChatMsgs() {
        // The user id, as a string, is the account key the stored messages are kept under.
        final String accountName = user.uid + "";
        // Stored messages are shown synchronously before any network call, so the screen is filled
        // while the server load runs.
        showChatMsgs(databaseHelper.findGroupMessages(accountName, chatGroup.getGroupId()));
        new ProgressTask<List<GroupChatMessage>>(activity, false) {
            @Override
            protected List<GroupChatMessage> getData() throws Exception {
                // Members are fetched before any page, so the creator already holds them when
                // create runs on each message.
                chatGroupMessageCreator.setMembers(NetInterface.getInstance().getGroupMembers(chatGroup.getGroupId(), ""));
                List<GroupChatMessage> loaded = new ArrayList<>();
                List<GroupChatMessage> page;
                do {
                    // The offset is the number loaded so far. Example: 120 messages arrive as
                    // pages of 50, 50 and 20 at offsets 0, 50 and 100, and the short page ends the
                    // loop; exactly 100 messages need a third, empty request to stop.
                    page = NetInterface.getInstance().getGroupChatMessages(chatGroup.getGroupId(), loaded.size(), PAGE_ROWS);
                    // A failed page returns null before anything is saved, so nothing from this
                    // run is stored and showChatMsgs keeps the current list.
                    if (page == null) return null;
                    for (GroupChatMessage message : page) {
                        loaded.add(chatGroupMessageCreator.create(message));
                    }
                } while (page.size() == PAGE_ROWS);
                databaseHelper.saveOrUpdateGroupMessages(loaded, accountName, chatGroup.getGroupId(), chatGroup.getGotyeId());
                // The result is read back from the database rather than returned as loaded, so the
                // screen shows what the store holds for this group after the save.
                return databaseHelper.findGroupMessages(accountName, chatGroup.getGroupId());
            }

            @Override
            protected void onLoadFinished(List<GroupChatMessage> result) {
                showChatMsgs(result);
            }
        }.execute();
    }

    private void showChatMsgs(List<GroupChatMessage> msgs) {
        // Null comes from a failed load; the current list is left as it is.
        if (msgs == null) return;
        chatMsgs.clear();
        chatMsgs.addAll(msgs);
        groupChatView.onChatMsgsChanged();
    }

    /**
     * Sends the text to the group; an empty text is not sent. The sent message is kept and shown
     * at the end of the list.
     */
    public boolean sendMessage(final String content) {
        // Whitespace-only text counts as empty too: false is returned and no request is made.
        if (content == null || content.trim().length() == 0) {
            return false;
        }
        new ProgressTask<GroupChatMessage>(activity) {
            @Override
            protected GroupChatMessage getData() throws Exception {
                GroupChatMessage message = NetInterface.getInstance().sendGroupChatMessage(chatGroup.getGroupId(), content);
                if (message != null) {
                    // The server's reply gets the sender's own nickname and avatar before it is
                    // stored, so the local copy shows them.
                    message.setNickname(user.nickname);
                    message.setAvatar(user.avatar);
                    databaseHelper.saveOrUpdateGroupMessages(Collections.singletonList(message), user.uid + "",
                            chatGroup.getGroupId(), chatGroup.getGotyeId());
                }
                return message;
            }

            @Override
            protected void onLoadFinished(GroupChatMessage result) {
                if (result != null) {
                    // Appended at the end without a reload; a later reload replaces the list from
                    // the store, which by then includes this saved message.
                    chatMsgs.add(result);
                    groupChatView.onChatMsgsChanged();
                    groupChatView.onMsgSent();
                }
            }
        }.execute();
        // True only means the send was started; a failed send adds nothing to the list.
        return true;
    }

    @Override
    public void onDestroy() {
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(activity,broadcastReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A received or sent message broadcast triggers a full reload from the store and the
        // server, not an insert of the single message.
        if ("com.prilavex.peiyin.services.message.ACTION_RECV_GROUP_MESSAGE_SHOW".equals(action)
                || "com.prilavex.peiyin.services.message.ACTION_SEND_ROOM_MESSAGE_SHOW".equals(action)) {
            loadChatMsgs();
        } else if ("com.prilavex.moviepeiyin.intent.action.CLEAR_CHAT_MESESAGE".equals(action)) {
            // Only the shown list is emptied; the stored messages are not touched here.
            chatMsgs.clear();
            groupChatView.onChatMsgsChanged();
        }
    }

    /**
     * 获取当前的消息列表数据
     */
    public List<GroupChatMessage> getChatMsgs() {
        // Returns the live list, not a copy; it changes whenever the presenter reloads, sends or
        // clears.
        return chatMsgs;
    }
}
