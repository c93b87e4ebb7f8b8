/*
 * Background task that asks the server to remove one user from a group and reports back through an
 * OnLoadFinishListener. The listener is called only when one was given and Result.CheckResult
 * accepts the reply. It receives the task name plus either the GroupMember passed in or, if none
 * was passed, the Result itself.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.content.Context;

import com.prilavex.peiyin.group.GroupMember;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

/**
 * 删除群成员
 */
public class GroupMemberDeleteTask extends ProgressTask<Result> {

	private int delete_uid;
	private String groupId;
	private int type;
	private GroupMember member;

	private OnLoadFinishListener finishListener;

	public GroupMemberDeleteTask(Context context, OnLoadFinishListener finishListener, String gid, int del_uid, int type) {
		super(context);
		groupId = gid;
		delete_uid =del_uid;
		this.type = type;
		this.finishListener = finishListener;
	}
	
	public GroupMemberDeleteTask(Context context, OnLoadFinishListener finishListener, String gid, int del_uid, int type, GroupMember member) {
		super(context);
		groupId = gid;
		delete_uid =del_uid;
		this.type = type;
		this.finishListener = finishListener;
		this.member = member;
	}

	@Override
	protected Result getData() throws Exception {
		// The uid is sent as a decimal string, e.g. 1024 becomes "1024".
		return NetInterface.getInstance().delGroupMember(groupId, delete_uid+"", type);
	}
	@Override
	protected void onLoadFinished(Result result) {
		if(finishListener != null && Result.CheckResult(result, context)) {
			// The fixed name lets one shared listener tell this task's callback apart from other
			// tasks'.
			finishListener.OnLoadFinished("GroupMemberDeleteTask", member != null ? member : result);
		}
	}
}
