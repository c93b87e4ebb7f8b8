/*
 * Holds two panes switched by a radio group: the ListView of the user's groups and a container for
 * FindGroupFragment. Each onResume, when a user is logged in, starts GetGroupListTask with this
 * fragment as listener. OnLoadFinished merges the server's groups with the locally stored message
 * state, saves them, and refills the adapter. Taps on a row open that group's chat, and the two
 * text buttons open pending matters or start group creation.
 */
package com.prilavex.peiyin.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.groupCreating.GroupTempBean;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.net.entity.ChatGroupWrapper;
import com.prilavex.peiyin.task.OnLoadFinishListener;

/**
 * The group tab: the user's groups with their latest messages, and finding groups; from here a
 * group is created and the pending applications and invitations are seen.
 */
public class GroupFragment extends BaseFragment implements View.OnClickListener, OnLoadFinishListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    private GroupAndMessageAdapter adapter;
    private ListView lvMyGroups;
    private View vFindGroups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        lvMyGroups = (ListView) view.findViewById(R.id.lv_my_groups);
        vFindGroups = view.findViewById(R.id.fl_find_groups);
        // Starts empty; rows arrive only through OnLoadFinished.
        adapter = new GroupAndMessageAdapter(mActivity, null);
        lvMyGroups.setAdapter(adapter);
        lvMyGroups.setOnItemClickListener(this);
        ((RadioGroup) view.findViewById(R.id.rg_group_tabs)).setOnCheckedChangeListener(this);
        view.findViewById(R.id.tv_group_matters).setOnClickListener(this);
        view.findViewById(R.id.tv_group_create).setOnClickListener(this);
        // After a restore, the fragment manager brings the child fragment back by itself, so it is
        // added only on first creation to avoid a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_find_groups, new FindGroupFragment()).commit();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a logged-in user, no fetch runs and the list keeps its previous rows.
        if (IShowDubbingApplication.getInstance().getUser_2() != null) {
            new GetGroupListTask(mActivity, this).execute();
        }
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // The task name is not checked, since GetGroupListTask is the only task started with this
        // listener here. A null result leaves the list unchanged.
        if (result != null) {
            // The groups are kept in the database (the group room reads them from there) with
            // the latest message and unread count already stored for them.
            DataBaseHelper db = DataBaseHelper.getInstance();
            String uid = String.valueOf(IShowDubbingApplication.getInstance().getUid());
            for (ChatGroup group : ((ChatGroupWrapper) result).lists) {
                // Local rows are looked up by group id and the current uid, so each user's message
                // state stays separate.
                ChatGroup local = db.findChatGroupByGroupId(group.getGroupId(), uid);
                if (local != null) {
                    group.setLastestMsgContent(local.getLastestMsgContent());
                    group.setLastestMsgCreateTime(local.getLastestMsgCreateTime());
                    group.setMsgUnreadCount(local.getMsgUnreadCount());
                }
                // Saved whether it matched a local row or not, so new groups from the server are
                // stored too.
                db.saveOrUpdateChatGroup(group);
            }
            // The server's list fully replaces the shown rows, so groups missing from it disappear
            // from the list.
            adapter.clear();
            adapter.addList(((ChatGroupWrapper) result).lists);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the my-groups button shows the find pane.
        boolean mine = checkedId == R.id.rb_my_groups;
        lvMyGroups.setVisibility(mine ? View.VISIBLE : View.GONE);
        vFindGroups.setVisibility(mine ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(GroupChatWrapperActivity.createIntent(mActivity, adapter.getItem(position)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_group_matters:
                startActivity(new Intent(mActivity, UnprogressMatterActivity.class));
                break;
            case R.id.tv_group_create:
                // An empty bean makes creation start with no type or tags chosen; the check task
                // opens the naming step only if the server allows it.
                new CheckCanCreateGroupTask(mActivity, new GroupTempBean()).execute();
                break;
            default:
                break;
        }
    }
}
