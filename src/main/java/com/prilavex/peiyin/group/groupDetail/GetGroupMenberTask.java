/*
 * Fetches a group's member list from NetInterface, filtered by the type string passed in
 * (GroupDetailActivity passes "all"), and reports it to the listener under the literal name
 * "GetGroupMenberTask".
 */
package com.prilavex.peiyin.group.groupDetail;

import android.content.Context;

import com.prilavex.peiyin.group.GroupMember;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.List;

public class GetGroupMenberTask extends ProgressTask<List<GroupMember>> {

	private String gid;
	private OnLoadFinishListener finishListener;
	private String type;

	public GetGroupMenberTask(Context context,OnLoadFinishListener finishListener, String chatGroupId,String type) {
		super(context, "GetGroupMenberTask");
		gid=chatGroupId;
		this.type=type;
		this.finishListener=finishListener;
	}

	@Override
	protected List<GroupMember> getData() throws Exception {
		return NetInterface.getInstance().getGroupMembers(gid,type);
	}

	@Override
	protected void onLoadFinished(List<GroupMember> t) {
		if(finishListener!=null){
			// The literal must stay equal to the name given to super, because GroupDetailActivity
			// compares it against that exact string.
			finishListener.OnLoadFinished("GetGroupMenberTask", t);
		}
	}
}
