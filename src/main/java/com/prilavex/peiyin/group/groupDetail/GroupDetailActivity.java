/*
 * Shows a chat group's profile and the current user's settings for it. Creation starts two network
 * tasks, one for details and one for members, and OnLoadFinished routes each result by task name.
 * Details are merged with the locally stored ChatGroup row before the views are filled; members
 * fill the grid. Broadcasts from the edit screens replace the group, the members, the nickname or
 * the avatar in place. The two confirmation dialogs clear the local chat history or leave the
 * group. Click listeners are set only in initViews, so the rows do nothing until a group has been
 * loaded.
 */
package com.prilavex.peiyin.group.groupDetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.CacheUtils;
import com.welvonor.publicutils.DateFormatUtil;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeGroup;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.GroupMember;
import com.prilavex.peiyin.group.GroupMemberAdapter;
import com.prilavex.peiyin.group.groupCreating.AutoNextLineLayout;
import com.prilavex.peiyin.group.groupEdit.GroupEditActivity;
import com.prilavex.peiyin.group.groupEdit.GroupMemberActivity;
import com.prilavex.peiyin.group.groupEdit.GroupMemberDeleteTask;
import com.prilavex.peiyin.group.groupEdit.GroupMyNickNameChangeActivity;
import com.prilavex.peiyin.group.groupManager.GroupManagerActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;
import com.prilavex.peiyin.view.SlipButton;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.group_detail_activity)
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, OnLoadFinishListener,
		SlipButton.OnSelectChangeListener, BroadCastReceiverUtil.OnReceiveBroadcast,
		ActionBarViewHelper.OnActionBarButtonClick {
	private final static String TAG = "GroupDetailActivity";
	@InjectView(R.id.grid)
	private GridView groupMenber;
	@InjectView(R.id.rl_less_members)
	private View groupMenberClick;
	@InjectView(R.id.pic)
	private ImageView groupIcon;
	@InjectView(R.id.group_name)
	private TextView groupName;
	@InjectView(R.id.group_num)
	private TextView groupNum;
	@InjectView(R.id.group_tags)
	private AutoNextLineLayout groupTag;
	@InjectView(R.id.group_detail)
	private TextView groupDetail;
	@InjectView(R.id.group_time)
	private TextView groupTime;
	@InjectView(R.id.group_max)
	private TextView groupMaxMenberCount;
	@InjectView(R.id.group_mynickname)
	private TextView groupMynickname;
	@InjectView(R.id.mynickname_click)
	private View myNickNameClick;
	@InjectView(R.id.group_member_num)
	private TextView groupMenberCount;
	@InjectView(R.id.admin_layout)
	private View groupAdminClick;
	@InjectView(R.id.clean_history_layout)
	private View groupCleanHistoryClick;
	@InjectView(R.id.message_quiet_switch)
	private SlipButton groupMessageQuiet;
	@InjectView(R.id.quit)
	private Button groupQuit;
	@InjectView(R.id.group_edit)
	private View groupEditClick;

	/**
	 * The "Gid" extra is read back by initDatas, and every network call here is keyed by it.
	 */
	public static Intent createIntent(Context context, String gid) {
		Intent intent = new Intent(context, GroupDetailActivity.class);
		intent.putExtra("Gid", gid);
		return intent;
	}

	/**
	 * menberList and chatGroup stay null until a task result or a broadcast fills them; most
	 * handlers below dereference chatGroup without checking.
	 */
	private String gid;
	private ArrayList<GroupMember> menberList;
	private ChatGroup chatGroup;
	protected BroadcastReceiver broadcastReceiver;
	private ActionBarViewHelper actionBarViewHelper;
	private SimpleAlertDialog alertCleanDialog, alertQuitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDatas();
		initBroadCast();

		actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
				getString(R.string.text_class_data), R.drawable.ic_back, 0, null, null);
		actionBarViewHelper.show();
		IShowDubbingApplication.getInstance().loginMessageService();
	}

	private void initDatas() {
		gid = getIntent().getStringExtra("Gid");
		// Both tasks report to this activity; their results are told apart by task name in
		// OnLoadFinished, not by call order.
		GetGroupDetailTask getGroupDetailTask = new GetGroupDetailTask(this, this, gid);
		getGroupDetailTask.execute();

		GetGroupMenberTask getGroupMenberTask = new GetGroupMenberTask(this, this, gid, "all");
		getGroupMenberTask.execute();

		// The button listeners are field initializers, so they are already set when onCreate
		// builds these reusable dialogs.
		alertCleanDialog = new SimpleAlertDialog(this, onCleanHistoryButtonClick, getResources().getString(
				R.string.text_dlg_clear_record));
		alertQuitDialog = new SimpleAlertDialog(this, onQuitButtonClick, getResources().getString(
				R.string.text_dlg_sure_exitclass));
	}

	private void initBroadCast() {
		// Each action here matches one branch in onReceive; the receiver is released in onDestroy.
		broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(this, new String[] {
				"com.prilavex.moviepeiyin.intent.action.CHANGE_GROUP_SUCCESS",
				"com.prilavex.moviepeiyin.intent.action.CHANGE_MEMBER_GROUP_SUCCESS",
				"com.prilavex.moviepeiyin.intent.action.CHANGE_NICKNAME_GROUP_SUCCESS",
				"com.prilavex.moviepeiyin.intent.action.CHANGE_AVATAR_GROUP_SUCCESS" }, this);
	}

	/**
	 * Precondition: chatGroup is non-null. This runs again after each CHANGE_GROUP_SUCCESS
	 * broadcast, so it resets every label and listener from the current object.
	 */
	private void initViews() {
		ImageLoadHelper.getImageLoader().loadRoundImage(this, groupIcon, chatGroup.getGroupAvatar(),
				getResources().getDimensionPixelSize(R.dimen.space_group_img_radius), R.drawable.img_default_group_avatar,
				R.drawable.img_default_group_avatar);
		groupName.setText(chatGroup.getGroupName());
		groupNum.setText(chatGroup.getGroupId());
		groupTag.addChildList(chatGroup.getGroupLabel());
		groupDetail.setText(chatGroup.getGroupDesc());
		groupTime.setText(DateFormatUtil.getTime_nnnnyydd(chatGroup.getCreateTime()));
		groupMaxMenberCount.setText(chatGroup.getMaxNum() + "");
		groupMynickname.setText(chatGroup.getNickName());
		groupMenberCount.setText(chatGroup.getCurNum() + "");

		// Only a level below 3 (for example 1 or 2) reveals the edit entry; otherwise the entry
		// keeps the visibility the layout gives it.
		if(chatGroup.getLevel()<3){
			groupEditClick.setVisibility(View.VISIBLE);
			groupEditClick.setOnClickListener(this);
		}

		myNickNameClick.setOnClickListener(this);
		groupAdminClick.setOnClickListener(this);
		groupMenberClick.setOnClickListener(this);
		groupCleanHistoryClick.setOnClickListener(this);
		groupQuit.setOnClickListener(this);
		groupMessageQuiet.setChangeListener(this);

		// The local row is looked up by Gotye id plus the current user's uid as a string, so the
		// switch shows this user's saved push setting rather than the one in the passed object.
		ChatGroup dbChatGroup = DataBaseHelper.getInstance().findChatGroupByGotyGroupId(chatGroup.getGotyeId(),
				IShowDubbingApplication.getInstance().getUser_2().uid + "");
		if (dbChatGroup != null) {
			chatGroup.setIsTipPush(dbChatGroup.getIsTipPush());
		}
		// Only a value of exactly 1 turns the switch on; 0 or any other value leaves it off.
		groupMessageQuiet.setSelectState(chatGroup.getIsTipPush() == 1);
	}

	private void initGridView() {
		// A new adapter is built on every member update instead of refreshing the old one.
		GroupMemberAdapter memberadapter = new GroupMemberAdapter(this, gid);
		memberadapter.addList(menberList);
		// An extra add-member tile is appended after the real members, so 5 members give 6 grid
		// cells.
		GroupMember plus = new GroupMember(1, R.drawable.btn_add_group_member_normal);
		memberadapter.add(plus);
		groupMenber.setAdapter(memberadapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This only opens the confirmation dialog; leaving the group happens in onQuitButtonClick.
		case R.id.quit:
			alertQuitDialog.show();
			YouMengEvent.youMengEvent("group_Mygroup_groupfile", "click", "deleteandqiut");
			break;
		case R.id.mynickname_click:
			startActivity(GroupMyNickNameChangeActivity.createIntent(this, chatGroup.getGroupId(),
					chatGroup.getNickName()));
			YouMengEvent.youMengEvent("group_Mygroup_groupfile", "click", "nickname");
			break;
		case R.id.admin_layout:
			startActivity(GroupManagerActivity.createIntent(this, chatGroup));
			YouMengEvent.youMengEvent("group_Mygroup_groupfile", "click", "groupmanager");
			break;
		case R.id.clean_history_layout:
			alertCleanDialog.show();
			YouMengEvent.youMengEvent("group_Mygroup_groupfile", "click", "empeychat");
			break;
		case R.id.rl_less_members:
			startActivity(GroupMemberActivity.createIntent(this, menberList, chatGroup));
			YouMengEvent.youMengEvent("group_Mygroup_groupfile", "click", "mumber");
			break;
		case R.id.group_edit:
			startActivity(GroupEditActivity.createIntent(this, chatGroup));
			YouMengEvent.youMengEvent("group_Mygroup_groupfile", "click", "editor");
			break;
		default:
			break;
		}
	}

	@Override
	public void OnLoadFinished(String taskName, Object resulst) {
		// A null result is ignored in every branch, so a failed delete task leaves the screen
		// open.
		if (resulst != null) {
			if ("GetGroupDetailTask".equals(taskName)) {
				chatGroup = (ChatGroup) resulst;
				if (chatGroup != null) {
					// The server supplies the profile fields, and the local row adds the database
					// id, push setting, latest-message summary, unread count and account name. The
					// id is later needed by onSelectChanged and by the delete branch.
					ChatGroup dbChatGroup = DataBaseHelper.getInstance().findChatGroupByGotyGroupId(
							chatGroup.getGotyeId(), IShowDubbingApplication.getInstance().getUser_2().uid + "");
					if (dbChatGroup != null) {
						chatGroup.setId(dbChatGroup.getId());
						chatGroup.setIsTipPush(dbChatGroup.getIsTipPush());
						chatGroup.setLastestMsgContent(dbChatGroup.getLastestMsgContent());
						chatGroup.setLastestMsgCreateTime(dbChatGroup.getLastestMsgCreateTime());
						chatGroup.setLastestMsgType(dbChatGroup.getLastestMsgType());
						chatGroup.setMsgUnreadCount(dbChatGroup.getMsgUnreadCount());
						chatGroup.setLastestMsgUserId(dbChatGroup.getLastestMsgUserId());
						chatGroup.setLastestMsgUserNickName(dbChatGroup.getLastestMsgUserNickName());
						chatGroup.setAccountName(dbChatGroup.getAccountName());
					}
					initViews();
				}
			} else if ("GetGroupMenberTask".equals(taskName)) {
				// The list is kept so both the grid and the member screen opened from
				// rl_less_members can use it.
				menberList = (ArrayList<GroupMember>) resulst;
				if (menberList != null) {
					initGridView();
				}
			} else if ("GroupMemberDeleteTask".equals(taskName)) {
				CLog.d(TAG, "OnLoadFinished GroupMemberDeleteTask");
				// Cleanup order: remove the local group row by its database id, then its messages
				// by account name and Gotye id, then broadcast QUIT_GROUP with the group, and
				// finally close the screen.
				DataBaseHelper.getInstance().deleteChatGroup(chatGroup.getId());
				DataBaseHelper.getInstance().deleteGroupMessageByGroupId(chatGroup.getAccountName(),
						chatGroup.getGotyeId());
				BroadCastReceiverUtil.sendBroadcast(this, "com.prilavex.moviepeiyin.intent.action.QUIT_GROUP",
						"key_chat_group", chatGroup);
				finish();
			}
		}
	}

	@Override
	public void onSelectChanged(boolean CheckState, View v) {
		// The same 1 or 0 goes to the shared-preferences file "file_setting" under the group's id,
		// to the in-memory group and, through saveOrUpdateChatGroup, to the database row that
		// initViews reads back.
		if (CheckState) {
			CacheUtils.saveIntToSharePrefs(this, "file_setting", chatGroup.getId(), 1);
			chatGroup.setIsTipPush(1);
		} else {
			CacheUtils.saveIntToSharePrefs(this, "file_setting", chatGroup.getId(), 0);
			chatGroup.setIsTipPush(0);
		}
		DataBaseHelper.getInstance().saveOrUpdateChatGroup(chatGroup);
		YouMengEvent.youMengEvent("group_Mygroup_groupfile", "click", "message_free_disturb");
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the registration in initBroadCast.
		BroadCastReceiverUtil.unRegisterBroadcastReceiver(this, broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each branch checks its extra for null and changes nothing when it is missing.
		if (intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.CHANGE_GROUP_SUCCESS")) {
			ChatGroup chatGrouptemp = (ChatGroup) intent.getSerializableExtra("ChatGroup");
			if (chatGrouptemp != null) {
				// The whole object is replaced, so any locally merged fields remain only if the
				// broadcast object carries them.
				chatGroup = chatGrouptemp;
				initViews();
			}
		} else if (intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.CHANGE_MEMBER_GROUP_SUCCESS")) {
			ArrayList<GroupMember> menberListtemp = (ArrayList<GroupMember>) intent
					.getSerializableExtra("GroupMembers");
			if (menberListtemp != null) {
				menberList = menberListtemp;
				initGridView();
			}
		} else if (intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.CHANGE_NICKNAME_GROUP_SUCCESS")) {
			String name = (String) intent.getSerializableExtra("NickName");
			if (name != null) {
				// Only the nickname field and its label are updated; the rest of the page is left
				// as it is.
				chatGroup.setNickName(name);
				groupMynickname.setText(name);
			}
		} else if (intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.CHANGE_AVATAR_GROUP_SUCCESS")) {
			String avatar = intent.getStringExtra("url");
			if (avatar != null) {
				// Only the icon is reloaded, using the same radius and placeholders as initViews.
				chatGroup.setGroupAvatar(avatar);
				ImageLoadHelper.getImageLoader().loadRoundImage(this, groupIcon, chatGroup.getGroupAvatar(),
						getResources().getDimensionPixelSize(R.dimen.space_group_img_radius),
						R.drawable.img_default_group_avatar, R.drawable.img_default_group_avatar);
			}
		}
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	public void onRightButtonClick() {

	}

	private OnButtonClick onCleanHistoryButtonClick = new OnButtonClick() {

		@Override
		public void onPosBtnClick() {
			IShowDubbingApplication.getInstance().youmengEvent("event_id_group_detail_cleanhistory");
			// The current user's uid, as a string, is the key for deleting the messages, for
			// resetting the row and for reading it back.
			String key = IShowDubbingApplication.getInstance().getUser_2().uid + "";
			DataBaseHelper.getInstance().deleteGroupMessageByGroupId(IShowDubbingApplication.getInstance().getUser_2().uid + "",
					GroupDetailActivity.this.chatGroup.getGotyeId());
			// This resets the group row's latest-message summary to zeros and empty strings.
			DataBaseHelper.getInstance().updateChatGroup(
					key,
					GroupDetailActivity.this.chatGroup.getGotyeId(), 0, "", 0L, 0, "", "");
			// The row is re-read so the in-memory group, and the object broadcast below, carry the
			// cleared summary; if no row exists, the in-memory summary stays unchanged.
			ChatGroup clearedGroup = DataBaseHelper.getInstance().findChatGroupByGotyGroupId(
					GroupDetailActivity.this.chatGroup.getGotyeId(), key);
			if (clearedGroup != null) {
				GroupDetailActivity.this.chatGroup.setLastestMsgContent(clearedGroup.getLastestMsgContent());
				GroupDetailActivity.this.chatGroup.setLastestMsgCreateTime(clearedGroup.getLastestMsgCreateTime());
				GroupDetailActivity.this.chatGroup.setLastestMsgType(clearedGroup.getLastestMsgType());
				GroupDetailActivity.this.chatGroup.setMsgUnreadCount(clearedGroup.getMsgUnreadCount());
				GroupDetailActivity.this.chatGroup.setLastestMsgUserId(clearedGroup.getLastestMsgUserId());
				GroupDetailActivity.this.chatGroup.setLastestMsgUserNickName(clearedGroup.getLastestMsgUserNickName());
			}

			BroadCastReceiverUtil.sendBroadcast(GroupDetailActivity.this,
					"com.prilavex.moviepeiyin.intent.action.CLEAR_CHAT_MESESAGE",
					"key_chat_group", GroupDetailActivity.this.chatGroup);
		}

		@Override
		public void onNegBtnClick() {
		}

	};

	private OnButtonClick onQuitButtonClick = new OnButtonClick() {

		@Override
		public void onPosBtnClick() {
			IShowDubbingApplication.getInstance().youmengEvent("event_id_group_detail_exit");
			// This clears Gotye's stored messages for the group first; the Gotye id must be
			// numeric for Long.parseLong to succeed.
			GotyeAPI.getInstance().clearMessages(
					new GotyeGroup(Long.parseLong(GroupDetailActivity.this.chatGroup.getGotyeId())));
			// The task removes the current user from the group, and its result is handled in the
			// "GroupMemberDeleteTask" branch of OnLoadFinished.
			GroupMemberDeleteTask deleteTask = new GroupMemberDeleteTask(GroupDetailActivity.this, GroupDetailActivity.this,
					chatGroup.getGroupId(), IShowDubbingApplication.getInstance().getUser_2().uid, 2);
			deleteTask.execute();

		}

		@Override
		public void onNegBtnClick() {
		}

	};

}
