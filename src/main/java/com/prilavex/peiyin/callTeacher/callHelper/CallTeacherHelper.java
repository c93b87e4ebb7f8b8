/*
 * Picks the permission check to run before calling a teacher. A foreign teacher goes through
 * CheckCallForeignerTeacherPermissionTask and any other teacher through GetTalkPermissionTask.
 * Both tasks get the same listener, teacher id and type.
 */
package com.prilavex.peiyin.callTeacher.callHelper;

import android.content.Context;

import com.prilavex.peiyin.task.OnLoadFinishListener;

public class CallTeacherHelper {
    private Context activity;
    private OnLoadFinishListener onLoadFinishListener;
    private int tch_Id;
    private int type;
    private boolean isForeignerTeacher;

    public CallTeacherHelper(Context activity, OnLoadFinishListener onLoadFinishListener,int tch_Id,int type,boolean isForeignerTeacher){
        this.activity=activity;
        this.onLoadFinishListener=onLoadFinishListener;
        this.tch_Id=tch_Id;
        this.type=type;
        this.isForeignerTeacher=isForeignerTeacher;

    }

    /**
     * Each call starts a new task; the shared listener tells the two replies apart by the
     * TASK_NAME each task reports.
     */
    public void execute(){
        if(isForeignerTeacher){
            new CheckCallForeignerTeacherPermissionTask(activity,onLoadFinishListener,tch_Id,type).execute();
        }else{
            new GetTalkPermissionTask(activity,onLoadFinishListener,tch_Id,type).execute();
        }

    }
}
