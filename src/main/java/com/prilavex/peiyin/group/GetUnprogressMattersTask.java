/*
 * Fetches the list of unprogressed matters in the background and passes it to a listener under the
 * name GetUnprogressMattersTask.
 */
package com.prilavex.peiyin.group;

import android.content.Context;

import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.List;

public class GetUnprogressMattersTask extends ProgressTask<List<UnprogressedMatter>> {

    private OnLoadFinishListener finishListener;

    protected GetUnprogressMattersTask(Context context, OnLoadFinishListener onLoadFinishListener) {
        super(context, "GetUnprogressMattersTask");
        this.finishListener = onLoadFinishListener;
    }

    @Override
    protected List<UnprogressedMatter> getData() throws Exception {
        // Requests up to 1000 entries, starting at offset 0, in a single call.
        return NetInterface.getInstance().getUnprogressMatterList(0,1000 );
    }

    @Override
    protected void onLoadFinished(List<UnprogressedMatter> unprogressedMatters) {
        // A null list is not forwarded, so the listener never receives null from this task;
        // nothing happens either when no listener was given.
        if(unprogressedMatters != null && finishListener != null)
            finishListener.OnLoadFinished(taskName,unprogressedMatters);
    }


}
