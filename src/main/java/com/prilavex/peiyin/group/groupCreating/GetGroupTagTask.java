/*
 * Asks NetInterface.getGroupTags for one type id and forwards the returned list, unchanged, to the
 * listener with the task name when a listener is set.
 */
package com.prilavex.peiyin.group.groupCreating;

import android.content.Context;

import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.List;

/**
 * Loads a group type with its tags (a one-element list); it goes to the listener as
 * "GetGroupTagTask".
 */
public class GetGroupTagTask extends ProgressTask<List<GroupType>> {
    private OnLoadFinishListener finishListener;
    private String typeId;

    public GetGroupTagTask(Context context, OnLoadFinishListener finishListener, String typeId) {
        super(context, "GetGroupTagTask");
        this.finishListener = finishListener;
        this.typeId = typeId;
    }

    @Override
    protected List<GroupType> getData() throws Exception {
        return NetInterface.getInstance().getGroupTags(typeId);
    }

    @Override
    protected void onLoadFinished(List<GroupType> result) {
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, result);
        }
    }
}
