/*
 * Background task that sends the edited group fields to the server through editGroupInfo and hands
 * the returned ChatGroup to a listener, tagged with the name GroupEditTask.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.content.Context;

import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GroupEditTask extends ProgressTask<ChatGroup> {
    private GroupEditBean groupEditBean;
    private OnLoadFinishListener finishListener;

    public GroupEditTask(Context context, OnLoadFinishListener listener, GroupEditBean groupEditBean) {
        super(context);
        this.groupEditBean = groupEditBean;
        this.finishListener = listener;
    }

    @Override
    protected ChatGroup getData() throws Exception {
        return NetInterface.getInstance().editGroupInfo(groupEditBean.id, groupEditBean.name, groupEditBean.info, groupEditBean.category_id, groupEditBean.tag_id);
    }

    @Override
    protected void onLoadFinished(ChatGroup t) {
        // With no listener the server reply is dropped; GroupEditActivity checks the GroupEditTask
        // tag before casting the result.
        if (finishListener != null) {
            finishListener.OnLoadFinished("GroupEditTask", t);
        }
    }

}
