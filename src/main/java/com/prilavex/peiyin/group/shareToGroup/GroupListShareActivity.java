/*
 * Lets the user pick a chat group to share a dubbing work into. It lists the groups delivered by
 * GetGroupListTask; a tap opens that group's chat carrying the work and closes this picker. The
 * work comes in serialized in the starting intent. The list starts empty and is filled when the
 * task reports back through OnLoadFinished.
 */
package com.prilavex.peiyin.group.shareToGroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.GetGroupListTask;
import com.prilavex.peiyin.group.GroupAndMessageAdapter;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.net.entity.ChatGroupWrapper;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;

/**
 * 分享到群列表
 */
public class GroupListShareActivity extends BaseActivity implements AdapterView.OnItemClickListener, ActionBarViewHelper.OnActionBarButtonClick, OnLoadFinishListener {

    private ListView lvGroup;

    private ActionBarViewHelper actionBarViewHelper;

    private GroupAndMessageAdapter adapter;

    private DubbingArt dubbingArt;

    public static Intent createIntent(Context context, DubbingArt dubbingArt) {
        Intent intent = new Intent(context, GroupListShareActivity.class);
        // The "DubbingArt" key must match the one onCreate reads back.
        intent.putExtra("DubbingArt", dubbingArt);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_share_activity);
        // Null when the intent holds no such extra; either way it is passed on unchanged to the
        // chat.
        dubbingArt = (DubbingArt) getIntent().getSerializableExtra("DubbingArt");
        initViews();
    }

    private void initViews() {

        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                getString(R.string.text_select_class_), R.drawable.ic_back, 0, null, null);
        actionBarViewHelper.show();

        lvGroup = (ListView) findViewById(R.id.member_listView);
        // Created with no list; rows appear only when the group task delivers its result.
        adapter = new GroupAndMessageAdapter(this, null);
        lvGroup.setAdapter(adapter);
        lvGroup.setOnItemClickListener(this);

        new GetGroupListTask(this, this).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chat to open is identified by the group's gotye id, not its group id.
        ChatGroup group = adapter.getItem(position);
        // With CLEAR_TOP, if a chat wrapper is already in the task, the activities above it are
        // closed. finish then removes this picker, so Back does not return here.
        startActivity(GroupChatWrapperActivity.createIntent(this, dubbingArt, group.getGotyeId()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // Only a ChatGroupWrapper result is used; any other result, or null, leaves the list
        // unchanged.
        if (result != null && result instanceof ChatGroupWrapper) {
            ChatGroupWrapper wrapper = (ChatGroupWrapper) result;
            if (wrapper != null) {
                adapter.addList(wrapper.lists);
            }
        }
    }


}
