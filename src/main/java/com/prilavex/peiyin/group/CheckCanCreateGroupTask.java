package com.prilavex.peiyin.group;

import android.content.Context;

import com.prilavex.peiyin.group.groupCreating.GroupNameActivity;
import com.prilavex.peiyin.group.groupCreating.GroupTempBean;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * Asks the server whether the user may create another group; if so the creation starts with
 * naming the group (with the type and tags chosen in the bean, or picked after the name when it
 * has none), else the server's reason shows.
 */
public class CheckCanCreateGroupTask extends ProgressTask<Result> {
    private GroupTempBean groupTemp;

    public CheckCanCreateGroupTask(Context context, GroupTempBean groupTemp) {
        super(context, "CheckCanCreateGroupTask");
        this.groupTemp = groupTemp;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().checkCanCreateGroup();
    }

    @Override
    protected void onLoadFinished(Result result) {
        if (Result.CheckResult(result, context)) {
            context.startActivity(GroupNameActivity.createIntent(context, groupTemp));
        }
    }
}
