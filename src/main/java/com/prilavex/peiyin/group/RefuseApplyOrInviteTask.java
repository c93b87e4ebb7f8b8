/*
 * Background task that refuses a pending matter and hands the Result, tagged with the task name,
 * to its listener.
 */
package com.prilavex.peiyin.group;

import android.content.Context;

import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class RefuseApplyOrInviteTask extends ProgressTask<Result> {

    private OnLoadFinishListener finishListener;

    private UnprogressedMatter matter;

    protected RefuseApplyOrInviteTask(Context context,
            OnLoadFinishListener finishListener, UnprogressedMatter matter) {
        super(context, "RefuseApplyOrInviteTask");
        this.finishListener = finishListener;
        this.matter = matter;
    }

    @Override
    protected Result getData() throws Exception {
        // type 1 calls refuseJoin with the group id and the sender's uid; every other type calls
        // selfRefuse with the group id alone.
        return matter.type == 1 ? 
              NetInterface.getInstance().refuseJoin(matter.group_id, matter.from_uid) : NetInterface.getInstance().selfRefuse(matter.group_id);
    }

    @Override
    protected void onLoadFinished(Result t) {
        // With a null listener the result is simply dropped.
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, t);
        }
    }

}
