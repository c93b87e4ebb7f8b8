/*
 * Final confirmation step of group creation: shows the name, type and tags from the GroupTempBean
 * passed in the intent, and the right action-bar button runs CreateGroupTask. When OnLoadFinished
 * gets a non-null ChatGroup, the group is saved locally, a new-group broadcast and, when there is
 * one, a pending-matter broadcast are sent, the success broadcast closes the earlier creation
 * screens, and the new group's chat opens before this screen finishes. A null result leaves the
 * screen open so the user can submit again.
 */
package com.prilavex.peiyin.group.groupCreating;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.group.wrapper.GroupChatWrapperActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;

public class GroupEnsureActivity extends BaseActivity implements OnLoadFinishListener,
        ActionBarViewHelper.OnActionBarButtonClick {
    private ActionBarViewHelper actionBarViewHelper;
    private TextView tvName;// 群名字
    private TextView tvType;// 群类型
    private AutoNextLineLayout tag;// 群标签
    private GroupTempBean groupTemp;// 临时群信息管理类
    private AsyncTask<?, ?, ?> task;// 创建群的任务

    /**
     * The extra key must match the one read in initDatas.
     */
    public static Intent createIntent(Context context, GroupTempBean groupTempBean) {
        Intent intent = new Intent(context, GroupEnsureActivity.class);
        intent.putExtra("GroupTempBean", groupTempBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_ensure_activity);
        initDatas();
        initViews();
    }

    /**
     * groupTemp must be non-null before initViews, which reads its name, type and tags.
     */
    private void initDatas() {
        groupTemp = (GroupTempBean) getIntent().getSerializableExtra("GroupTempBean");
    }

    private void initViews() {
        //显示标题栏
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                getString(R.string.text_sure_groupmessage), R.drawable.ic_back, 0, null, getString(R.string.text_group_submit));
        actionBarViewHelper.show();


        tvName = (TextView) findViewById(R.id.group_name);
        tvName.setText(groupTemp.groupName);
        tvType = (TextView) findViewById(R.id.group_type);
        tvType.setText(groupTemp.groupType.name);
        tag = (AutoNextLineLayout) findViewById(R.id.group_tag);
        // No ChoiceListener is set here, so tapping these chips leaves the tags unchanged.
        tag.addChildList(groupTemp.groupTag);
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        if (result != null) {
            ToastUtils.show(GroupEnsureActivity.this,R.string.toast_create_succeed);
            ChatGroup chatGroup = (ChatGroup) result;
            DataBaseHelper.getInstance().saveOrUpdateChatGroup(chatGroup);
            BroadCastReceiverUtil.sendBroadcast(getApplicationContext(), "com.prilavex.moviepeiyin.intent.action.NEW_GROUP_CREATE",
                    "key_chat_group", chatGroup);
            // When no matter is created the pending-notification broadcast is skipped.
            UnprogressedMatter matter = UnprogressedMatter.createUnprogressMatterFromGroup(getApplicationContext(),
                    chatGroup, IShowDubbingApplication.getInstance().getUser_2().uid);
            if (matter != null) {
                sendBroadcast(matter);
            }
            // Closes the earlier screens that extend BaseActivityWithBroadCast; this screen
            // extends BaseActivity and closes itself with finish below.
            BroadCastReceiverUtil.sendBroadcast(this,"com.prilavex.moviepeiyin.intent.action.CREATE_GROUP_SUCCESS");
            startActivity(GroupChatWrapperActivity
                    .createIntent(this, chatGroup.getGroupId()));
            finish();
        }

    }

    private void sendBroadcast(UnprogressedMatter matter) {
        // The message type key and the matter travel as extras under fixed keys.
        Intent intent = new Intent();
        intent.setAction("com.prilavex.peiyin.services.message.WAIT_PROCESS_NOTIFICATION");
        intent.putExtra("key_system_message_type", "key_system_wait_proocess");
        intent.putExtra("key_system_message_data", matter);
        BroadCastReceiverUtil.sendBroadcast(this, intent);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // A press starts a new task only when no earlier one is still running.
        if (TaskUtils.checkIfFinished(task)) {
            // The task is kept so later presses can check whether it is still running.
            task = new CreateGroupTask(this, this, groupTemp).execute();
        }
    }
}
