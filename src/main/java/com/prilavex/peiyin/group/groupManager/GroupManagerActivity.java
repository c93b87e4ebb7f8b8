/*
 * Shows a group's manager list and is the hub for editing it. The ChatGroup comes in as the
 * "ChatGroup" extra; onCreate starts GetGroupMenberTask with "manager", and OnLoadFinished builds
 * a GroupManagerListAdapter from the returned list. The add-manager row and the right-hand
 * edit/cancel button are offered only when the group's level is 1. That button toggles the
 * adapter's delete mode, while tapping a row outside edit mode opens
 * GroupManagerLevelModifyActivity. A receiver registered in onCreate and unregistered in onDestroy
 * reloads the list whenever the add or rank-change screens report success.
 */
package com.prilavex.peiyin.group.groupManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.GroupMember;
import com.prilavex.peiyin.group.groupDetail.GetGroupMenberTask;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.ArrayList;

public class GroupManagerActivity extends BaseActivity implements View.OnClickListener, OnLoadFinishListener, AdapterView.OnItemClickListener, BroadCastReceiverUtil.OnReceiveBroadcast, ActionBarViewHelper.OnActionBarButtonClick {
    private ChatGroup chatGroup;
    private ListView manlist;
    private RelativeLayout addman;
    private GroupManagerListAdapter adapter;
    protected BroadcastReceiver broadcastReceiver;
    private ActionBarViewHelper actionBarViewHelper;

    private TextView edit;

    /**
     * The "ChatGroup" key must match the one initDatas reads back.
     */
    public static Intent createIntent(Context context, ChatGroup chatGroup){
        Intent intent = new Intent(context, GroupManagerActivity.class);
        intent.putExtra("ChatGroup", chatGroup);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_manager);
        initDatas();
        initBroadCast();

        // init actionbar
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                getString(R.string.text_group_manager), R.drawable.ic_back, 0, null,
                getString(R.string.text_group_manager_edit));
        actionBarViewHelper.show();
        // Kept so onClick and onRightButtonClick can swap its text and colour between the edit and
        // cancel labels.
        edit = actionBarViewHelper.getTvRight();

        manlist = (ListView)findViewById(R.id.group_manager);
        manlist.setOnItemClickListener(this);
        // addman is looked up and made visible only in this branch, so it stays null at other
        // levels, where the edit button is hidden instead.
        if(chatGroup.getLevel() == 1){
            addman = (RelativeLayout)findViewById(R.id.add_maneger);
            addman.setVisibility(View.VISIBLE);
            addman.setOnClickListener(this);
        }else {
            edit.setVisibility(View.GONE);
        }
    }

    private void initDatas(){
        chatGroup = (ChatGroup) getIntent().getSerializableExtra("ChatGroup");
        new GetGroupMenberTask(this, this, chatGroup.getGroupId(), "manager").execute();
    }

    /**
     * Listens for the three success actions sent by GroupManagerLevelModifyActivity and
     * AddGroupManagerActivity. The returned receiver is kept so onDestroy can unregister it.
     */
    private void initBroadCast(){
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(this,
                new String[]{"com.prilavex.moviepeiyin.intent.action.CHANGE_MANAGER_GROUP_SUCCESS", "broadcast_add_manager_group_success", "broadcast_change_other_manager_group_success"},
                this);
    }

    /**
     * A new adapter is made on every load, so a reload triggered by a broadcast replaces the old
     * list, and its edit state starts over as off.
     */
    private void initListView(ArrayList<GroupMember> menberList){
        adapter  = new GroupManagerListAdapter(this, chatGroup.getGroupId(), chatGroup.getLevel());
        adapter.addList(menberList);
        manlist.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_maneger:
                // adapter is null until the first load returns. Leaving for the add screen drops
                // edit mode and resets the button label and colour so they match.
                if(adapter != null) {
                    adapter.cancelEditStatu();
                }
                edit.setText(getResources().getString(R.string.title_edit));
                edit.setTextColor(getResources().getColor(R.color.c1));
                startActivity(AddGroupManagerActivity.createIntent(this, chatGroup));
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in initBroadCast.
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(this, broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // Only the member-list task reports here. A null list leaves the current view as it is.
        if ("GetGroupMenberTask".equals(taskName)) {
            ArrayList<GroupMember> menberList = (ArrayList<GroupMember>) result;
            if (menberList != null) {
                initListView(menberList);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows open the rank editor only for level 1 and outside delete mode, so taps made while
        // editing don't navigate. The uid is turned into a String for the intent.
        if(chatGroup.getLevel() == 1 && !adapter.getEditStatu()){
            GroupMember menber = adapter.getItem(position);
            startActivity(GroupManagerLevelModifyActivity.createIntent(this, chatGroup.getGroupId(), menber.rank, menber.uid + ""));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any of the three actions reloads the managers from the server rather than patching the
        // list locally.
        if(intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.CHANGE_MANAGER_GROUP_SUCCESS")
                ||intent.getAction().equals("broadcast_add_manager_group_success")
                ||intent.getAction().equals("broadcast_change_other_manager_group_success")){
            new GetGroupMenberTask(this, this, chatGroup.getGroupId(), "manager").execute();
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // changeEditStatu flips the adapter's mode and returns the new value. True shows the
        // cancel label in c5; false restores the edit label in c1. Nothing happens before the list
        // has loaded.
        if(adapter != null) {
            boolean statu = adapter.changeEditStatu();
            if(statu)
            {
                edit.setText(getResources().getString(R.string.btn_text_dlg_app_cancel));
                edit.setTextColor(getResources().getColor(R.color.c5));
            }else{
                edit.setText(getResources().getString(R.string.title_edit));
                edit.setTextColor(getResources().getColor(R.color.c1));
            }
        }
    }
}
