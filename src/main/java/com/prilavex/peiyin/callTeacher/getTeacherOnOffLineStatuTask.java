/*
 * Looks up one teacher by tch_id through NetInterface.getTeacherOnOfflineStatus, showing a
 * please-wait dialog meanwhile. It hands the TeacherOnlineStatuBean to
 * IResuleSuccess.OnResultSuccess without a task tag.
 */
package com.prilavex.peiyin.callTeacher;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.IResuleSuccess;

/**
 * Get the state of teacher, on-line or offline
 */
public class getTeacherOnOffLineStatuTask extends ProgressTask<TeacherOnlineStatuBean> {
    private IResuleSuccess iResuleSuccess;
    /**
     * Passed as is to the status request in getData.
     */
    private int tch_id;

    public getTeacherOnOffLineStatuTask(Context activity, int tch_id, IResuleSuccess iResuleSuccess) {
        super(activity);
        this.tch_id = tch_id;
        this.iResuleSuccess = iResuleSuccess;
        setProgressDialog(R.string.text_dlg_please_wait);
    }

    @Override
    protected TeacherOnlineStatuBean getData() throws Exception {
        return NetInterface.getInstance().getTeacherOnOfflineStatus( tch_id );
    }

    @Override
    protected void onLoadFinished( TeacherOnlineStatuBean teacherOnlineStatuBean ) {
        // A null callback means the status is fetched but dropped.
        if( iResuleSuccess != null ) {
            iResuleSuccess.OnResultSuccess( teacherOnlineStatuBean );
        }
    }
}
