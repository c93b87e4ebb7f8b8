/*
 * Runs the permission check for a teacher who is not foreign. It calls
 * NetInterface.getTalkPermission with the teacher id and type, then passes the TalkPermission to
 * the listener.
 */
package com.prilavex.peiyin.callTeacher.callHelper;

import android.content.Context;

import com.prilavex.peiyin.me.TalkPermission;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetTalkPermissionTask extends ProgressTask<TalkPermission> {
    private int mTchId;

    private OnLoadFinishListener mOnLoadFinishListener;
    public static final String TASK_NAME="GetTalkPermissionTask";
    private int type;


    /**
     * Protected, so code in this package, such as CallTeacherHelper, can create the task.
     */
    protected GetTalkPermissionTask(Context mActivity, OnLoadFinishListener onLoadFinishListener, int tch_id,int type) {
        // TASK_NAME goes to the parent class; onLoadFinished reports the inherited taskName, so
        // the listener gets this tag.
        super(mActivity,TASK_NAME);
        this.mOnLoadFinishListener=onLoadFinishListener;
        this.mTchId = tch_id;
        this.type=type;
    }



    @Override
    protected TalkPermission getData() throws Exception {

        return NetInterface.getInstance().getTalkPermission(mTchId,type);
    }

    @Override
    protected void onLoadFinished(TalkPermission result) {
        // A null listener means the reply is dropped.
        if(mOnLoadFinishListener!=null){
            mOnLoadFinishListener.OnLoadFinished(taskName,result);
        }
    }
}
