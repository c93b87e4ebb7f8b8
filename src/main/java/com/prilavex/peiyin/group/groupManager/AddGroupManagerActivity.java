/*
 * Lets a user pick group members to promote to manager. The ChatGroup arrives as the "ChatGroup"
 * extra, and initDatas loads every member with GetGroupMenberTask ("all"). OnLoadFinished hands
 * that list to a GroupMemberAndManagerAdapter shown in a grid. The OK button asks the adapter for
 * the selected uids as a comma list, trims the trailing comma and posts it through
 * AddGroupManagerTask. On success it sends a "broadcast_add_manager_group_success" broadcast,
 * which GroupManagerActivity uses to reload its manager list, and the screen closes.
 */
package com.prilavex.peiyin.group.groupManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.GroupMember;
import com.prilavex.peiyin.group.groupDetail.GetGroupMenberTask;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.List;

public class AddGroupManagerActivity extends BaseActivity implements OnLoadFinishListener, ActionBarViewHelper.OnActionBarButtonClick {
    private GridView gridView;
    private ChatGroup chatGroup;
    private GroupMemberAndManagerAdapter adapter;
    private ActionBarViewHelper actionBarViewHelper;



    /**
     * Builds the launch intent; initDatas reads the group back under the same "ChatGroup" key, so
     * both keys must match.
     */
    public static Intent createIntent(Context context, ChatGroup chatGroup) {
        Intent intent = new Intent(context, AddGroupManagerActivity.class);
        intent.putExtra("ChatGroup", chatGroup);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_group_manager);
        initDatas();

        // init actionbar
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                getString(R.string.text_add_manager), R.drawable.ic_back, 0, null,
                getString(R.string.text_app_ok));
        actionBarViewHelper.show();

        gridView = (GridView) findViewById(R.id.maneger_gridView);
        adapter = new GroupMemberAndManagerAdapter(this);
        gridView.setAdapter(adapter);
    }

    private void initDatas(){
        chatGroup = (ChatGroup) getIntent().getSerializableExtra("ChatGroup");
        new GetGroupMenberTask(this, this, chatGroup.getGroupId(), "all").execute();
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // The cast is made without checking taskName, because GetGroupMenberTask is the only task
        // that is given this activity as its listener.
        List<GroupMember> list = (List<GroupMember>) result;
        adapter.addList(list);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // A null result means another pick would push the manager count past five (see
        // getIdsFromGroupMembersChoise). An empty string means nothing was picked.
        String ids = adapter.getIdsFromGroupMembersChoise();
        if (ids != null ) {
            // Drops the trailing separator, so "12,34," becomes "12,34". An empty selection stays
            // "" and fails the length check below.
            if(ids.endsWith(",")){
                ids = ids.substring(0, ids.length() - 1);
            }
            if(ids.length() < 1){
                ToastUtils.show(this, R.string.toast_no_newmanager);
            }else{
                new AddGroupManagerTask(this,ids).execute();
            }
        }else{
            ToastUtils.show(this, R.string.toast_five_manager);
        }
    }

    /**
     * Posts the chosen uids for chatGroup in getData. When Result.CheckResult passes, it toasts,
     * broadcasts and closes the activity; otherwise the screen stays open.
     */
    private class AddGroupManagerTask extends ProgressTask<Result>
    {
        private String members;

        protected AddGroupManagerTask(Context context, String members) {
            super(context);
            this.members = members;
        }

        @Override
        protected Result getData() throws Exception {
            return NetInterface.getInstance().addGroupManager(chatGroup.getGroupId(),members);
        }

        @Override
        protected void onLoadFinished(Result t) {
            if (Result.CheckResult(t, context)){
                ToastUtils.show(AddGroupManagerActivity.this,R.string.toast_add_succeed);
                BroadCastReceiverUtil.sendBroadcast(AddGroupManagerActivity.this, "broadcast_add_manager_group_success");
                finish();
            }
        }
    }
}
