package com.prilavex.peiyin.group.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.baseclass.BasePresenter;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.message.GroupChatMessage;
import com.prilavex.peiyin.group.message.control.ChatGroupMessageCreator;
import com.prilavex.peiyin.model.User;

import java.util.LinkedList;
import java.util.List;

/**
 * Presenter for a group chat screen. It receives message, membership, nickname, network and
 * group-creation broadcasts while the chat is open.
 */
public class GroupChatPresenter extends BasePresenter implements BroadCastReceiverUtil.OnReceiveBroadcast {


    private IGroupChatView groupChatView;

    private User user; //当前登录的用户

    private ChatGroup chatGroup;
    private DubbingArt dubbingArt; //一段对话

    private DataBaseHelper databaseHelper;

    private List<GroupChatMessage> chatMsgs; //消息列表

    private ChatGroupMessageCreator chatGroupMessageCreator; //创建消息类

    private Activity activity;

    private BroadcastReceiver broadcastReceiver; //广播

    public GroupChatPresenter(IGroupChatView groupChatView, Activity activity, ChatGroup chatGroup, DubbingArt dubbingArt) {
        this.groupChatView = groupChatView;
        this.chatGroup = chatGroup;
        this.dubbingArt = dubbingArt;
        this.activity = activity;
    }

    /**
     * Must run before getChatMsgs or onDestroy, because both rely on fields set here. onDestroy
     * unregisters the receiver created below.
     */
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
    }

    /**
     * Unregisters the receiver from init, so init must have run on this instance first.
     */
    @Override
    public void onDestroy() {
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(activity,broadcastReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    /**
     * 获取当前的消息列表数据
     */
    public List<GroupChatMessage> getChatMsgs() {
        // Returns the live list, not a copy, so callers share later changes. It is null until init
        // runs.
        return chatMsgs;
    }
}
