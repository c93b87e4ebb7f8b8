/*
 * Sends a member's new rank title for a group through NetInterface.modifyMyGroupRank and passes
 * the Result back to the listener under the name "GroupMyLevelChangeTask".
 */
package com.prilavex.peiyin.group.groupManager;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GroupMyLevelChangeTask extends ProgressTask<Result> {
    private String groupId ;
    private String rank;
    private String userId;
    private OnLoadFinishListener finishListener;

    /**
     * name is stored as rank and group_uid as the target userId, in the argument order
     * modifyMyGroupRank takes.
     */
    public GroupMyLevelChangeTask(Context context, OnLoadFinishListener finishListener, String groupId, String name, String group_uid) {
        super(context);
        this.groupId = groupId;
        this.rank = name;
        this.userId = group_uid;
        this.finishListener = finishListener;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().modifyMyGroupRank(groupId, rank, userId);
    }

    @Override
    protected void onLoadFinished(Result t) {
        // With no listener the result is simply dropped.
        if (finishListener != null) {
            finishListener.OnLoadFinished("GroupMyLevelChangeTask", t);
        }
    }
}
