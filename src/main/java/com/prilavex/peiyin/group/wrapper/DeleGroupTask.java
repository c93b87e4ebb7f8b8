/*
 * Runs a server call through NetInterface that deletes one task, identified by groupTaskId, from
 * the group identified by groupId, and yields the Result. ProgressTask calls getData. The second
 * constructor also passes TASK_NAME and a finish listener to it.
 */
package com.prilavex.peiyin.group.wrapper;

import android.content.Context;

import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class DeleGroupTask extends ProgressTask<Result>{
    private String groupId;
    private int groupTaskId;

    public final static String TASK_NAME = "DeleteGroupTask"; 

    public DeleGroupTask(Context _context, String groupId, int groupTaskId) {
        super(_context);
        this.groupId = groupId;
        this.groupTaskId = groupTaskId;
    }

    protected DeleGroupTask(Context _context, String groupId, int groupTaskId, OnLoadFinishListener onFinishListener) {
        super(_context, TASK_NAME, onFinishListener);
        this.groupId = groupId;
        this.groupTaskId = groupTaskId;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().deleGroupTask(groupId, groupTaskId);
    }
}
