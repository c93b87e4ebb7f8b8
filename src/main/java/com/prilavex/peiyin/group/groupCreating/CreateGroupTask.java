/*
 * Sends the bean's name, type id and joined tag string to NetInterface.createGroup, then hands the
 * returned ChatGroup, which may be null, to the listener together with the task name.
 */
package com.prilavex.peiyin.group.groupCreating;

import android.content.Context;

import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Creates the group that the creation steps collected; the new group goes to the listener as
 * "CreateGroupTask".
 */
public class CreateGroupTask extends ProgressTask<ChatGroup> {
    private OnLoadFinishListener finishListener;
    private GroupTempBean groupTemp;

    public CreateGroupTask(Context context, OnLoadFinishListener finishListener, GroupTempBean groupTemp) {
        super(context, "CreateGroupTask");
        this.finishListener = finishListener;
        this.groupTemp = groupTemp;
    }

    @Override
    protected ChatGroup getData() throws Exception {
        // groupType must be set on the bean before the task runs, because its id is read here.
        return NetInterface.getInstance().createGroup(groupTemp.groupName, groupTemp.groupType.id,
                groupTemp.getGroupTagString());
    }

    @Override
    protected void onLoadFinished(ChatGroup result) {
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, result);
        }
    }
}
