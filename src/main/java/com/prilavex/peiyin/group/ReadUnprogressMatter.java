/*
 * Background task that calls readMatter for either one matter's id or a given ids string. Its
 * Result goes nowhere, because onLoadFinished is empty and no listener is kept.
 */
package com.prilavex.peiyin.group;

import android.content.Context;

import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;

public class ReadUnprogressMatter extends ProgressTask<Result> {

    private UnprogressedMatter matter;
    private String ids;

    protected ReadUnprogressMatter(Context context, UnprogressedMatter u) {
        super(context);
        this.matter = u;
    }
    public ReadUnprogressMatter(Context context, String ids){
      super(context);
      this.ids = ids;
    }

    @Override
    protected Result getData() throws Exception {
        // The ids string wins when set; otherwise matter is used, and the matter constructor is
        // the only one that leaves ids null.
        return ids != null ? NetInterface.getInstance().readMatter(ids) : NetInterface.getInstance().readMatter(matter.id);  
    }

    @Override
    protected void onLoadFinished(Result t) {

    }

}
