/*
 * Background task that approves a pending application to join a group. getData sends the group id
 * and the applicant's uid to NetInterface.agreeJoin, and onLoadFinished passes the returned
 * ChatGroup, tagged with the task name, to the listener.
 */
package com.prilavex.peiyin.group;

import android.content.Context;

import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class AgreeApplyTask extends ProgressTask<ChatGroup>{

	private OnLoadFinishListener finishListener;
	private UnprogressedMatter matter;
	
	protected AgreeApplyTask(Context context,OnLoadFinishListener finishListener,UnprogressedMatter matter) {
		super(context,"AgreeApplyTask");
		this.finishListener = finishListener;
		this.matter = matter;
	}

	@Override
	protected ChatGroup getData () throws Exception {
		return NetInterface.getInstance().agreeJoin(context, matter.group_id, matter.from_uid);
	}

	/**
	 * The listener may be null, in which case the result is dropped.
	 */
	@Override
	protected void onLoadFinished(ChatGroup t) {
		if(finishListener != null){
			finishListener.OnLoadFinished(taskName, t);
		}
	}

}
