/*
 * Fetches one chat group's details from NetInterface by group id and hands the resulting ChatGroup
 * to the listener, tagged with the task name "GetGroupDetailTask". GroupDetailActivity uses that
 * name to tell this result apart from its other tasks' results.
 */
package com.prilavex.peiyin.group.groupDetail;

import android.content.Context;

import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetGroupDetailTask extends ProgressTask<ChatGroup> {

	private String gid;
	private OnLoadFinishListener finishListener;

	public GetGroupDetailTask(Context context,OnLoadFinishListener finishListener, String chatGroupId) {
		super(context, "GetGroupDetailTask");
		this.gid = chatGroupId;
		this.finishListener=finishListener;
	}

	@Override
	protected ChatGroup getData() throws Exception {
		return NetInterface.getInstance().getGroupDetail(gid);
	}

	@Override
	protected void onLoadFinished(ChatGroup t) {
		// If no listener was given, the fetched group is simply dropped.
		if(finishListener!=null){
			finishListener.OnLoadFinished(this.taskName, t);
		}
	}

}
