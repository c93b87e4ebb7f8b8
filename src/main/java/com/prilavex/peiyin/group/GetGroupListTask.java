/*
 * Loads the user's group list from the server in the background and forwards the resulting
 * wrapper, even a null one, to the listener under the task's name.
 */
package com.prilavex.peiyin.group;

import android.content.Context;

import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.entity.ChatGroupWrapper;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetGroupListTask extends ProgressTask<ChatGroupWrapper> {
    private OnLoadFinishListener finishListener;

    public GetGroupListTask(Context context, OnLoadFinishListener onLoadFinishListener) {
        super(context, false);
        this.finishListener = onLoadFinishListener;
    }

    @Override
    protected ChatGroupWrapper getData() throws Exception {
        // Asks for the first 100 groups, starting at offset 0.
        return NetInterface.getInstance().getMyGroupList(0, 100);
    }

    @Override
    protected void onLoadFinished(ChatGroupWrapper chatGroupWrapper) {
        if(finishListener != null) {
            finishListener.OnLoadFinished(taskName, chatGroupWrapper);
        }
    }
}
