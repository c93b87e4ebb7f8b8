package com.prilavex.peiyin.group;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Asks to join a group (type 1, uids "0": the user) or invites users to it (type 2, uids joined
 * by commas), with a message; the Result goes to the listener as "GroupInvitateTask".
 */
public class GroupInvitateTask extends ProgressTask<Result> {
    private OnLoadFinishListener finishListener;
    private int type;
    private String groupId;
    private String uids;
    private String message;

    public GroupInvitateTask(Context context, OnLoadFinishListener finishListener, int type, String groupId,
                             String uids, String message) {
        super(context, "GroupInvitateTask");
        this.finishListener = finishListener;
        this.type = type;
        this.groupId = groupId;
        this.uids = uids;
        this.message = message;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().groupInvite(type, groupId, uids, message);
    }

    @Override
    protected void onLoadFinished(Result result) {
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, result);
        }
    }
}
