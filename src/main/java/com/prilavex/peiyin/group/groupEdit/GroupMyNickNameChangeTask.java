/*
 * Sends a request through NetInterface to change the current user's nickname in one group and
 * receives the updated GroupMember. When loading finishes, the result goes to the optional
 * listener together with the task's name.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.content.Context;

import com.prilavex.peiyin.group.GroupMember;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GroupMyNickNameChangeTask extends ProgressTask<GroupMember> {

    private String myNickName;
    private String groupId;
    private OnLoadFinishListener finishListener;

    public GroupMyNickNameChangeTask(Context mContext, OnLoadFinishListener finishListener, String gid, String nickName) {
        super(mContext);
        groupId = gid;
        this.myNickName = nickName;
        this.finishListener = finishListener;
    }

    @Override
    protected GroupMember getData() throws Exception {
        return NetInterface.getInstance().editGroupMyNickname(groupId, myNickName);
    }

    @Override
    protected void onLoadFinished(GroupMember gMember) {
        if (finishListener != null) {
            // Listeners use this name string to tell which task finished, in the same way that
            // SearchGroupUserListView matches "GroupInvitateTask".
            finishListener.OnLoadFinished("GroupMyNickNameChangeTask", gMember);
        }
    }
}
