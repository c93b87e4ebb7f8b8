/*
 * Background task that accepts a group invitation. getData asks NetInterface.selfJoin to join the
 * group named in the matter, and onLoadFinished forwards the resulting ChatGroup to the listener.
 */
package com.prilavex.peiyin.group;

import android.content.Context;

import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.database.group.unprogressmatter.UnprogressedMatter;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class AgreeInviteTask  extends ProgressTask<ChatGroup>{

	private OnLoadFinishListener finishListener;
	private UnprogressedMatter matter;
	
	protected AgreeInviteTask(Context context,OnLoadFinishListener finishListener,UnprogressedMatter matter) {
		// The listener receives this name as taskName, which lets one listener tell this task
		// apart from others.
		super(context,"AgreeInviteTask");
		this.finishListener = finishListener;
		this.matter = matter;
	}

	@Override
	protected ChatGroup getData () throws Exception {
		return NetInterface.getInstance().selfJoin(matter.group_id);
	}

	@Override
	protected void onLoadFinished(ChatGroup t) {
		if(finishListener != null){
			finishListener.OnLoadFinished(taskName, t);
		}
	}

}
