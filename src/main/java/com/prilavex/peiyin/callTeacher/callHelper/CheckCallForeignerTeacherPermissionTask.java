/*
 * Asks NetInterface.getForeignerTalkPermission whether a foreign teacher can be called for the
 * given id and type, showing a please-wait dialog meanwhile. It passes the ForeignerTalkPermission
 * reply to the listener under TASK_NAME.
 */
package com.prilavex.peiyin.callTeacher.callHelper;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class CheckCallForeignerTeacherPermissionTask extends ProgressTask<ForeignerTalkPermission> {

    /**
     * Public, so a listener can compare the tag it receives against this constant.
     */
    public static final String TASK_NAME="CheckCallForeignerTeacherPermissionTask";

    private OnLoadFinishListener onLoadFinishListener;

    private int tch_id;

    private int type;

    /**
     * Protected, so code in this package, such as CallTeacherHelper, can create the task.
     */
    protected CheckCallForeignerTeacherPermissionTask(Context context, OnLoadFinishListener onLoadFinishListener, int tchId,int type) {
        super(context);
        this.onLoadFinishListener=onLoadFinishListener;
        this.tch_id=tchId;
        this.type=type;
        setProgressDialog(R.string.text_dlg_please_wait);
    }

    @Override
    protected ForeignerTalkPermission getData() throws Exception {
        return NetInterface.getInstance().getForeignerTalkPermission(tch_id,type);
    }

    @Override
    protected void onLoadFinished(ForeignerTalkPermission result) {
        // A null listener means the reply is dropped.
        if(onLoadFinishListener!=null){
            onLoadFinishListener.OnLoadFinished(TASK_NAME,result);
        }
    }
}
