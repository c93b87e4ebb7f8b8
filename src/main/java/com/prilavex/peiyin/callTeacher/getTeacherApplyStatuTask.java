/*
 * Fetches the teacher application status from NetInterface.getTeacherApplyStatus as an
 * IsTeacherBean, showing a please-wait dialog. It then hands the bean to
 * IResuleSuccess.OnResultSuccess with no task tag.
 */
package com.prilavex.peiyin.callTeacher;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.IResuleSuccess;

public class getTeacherApplyStatuTask extends ProgressTask<IsTeacherBean> {
    private IResuleSuccess iResuleSuccess;

    public getTeacherApplyStatuTask(Context activity, IResuleSuccess iResuleSuccess) {
        super(activity);
        this.iResuleSuccess = iResuleSuccess;
        setProgressDialog(R.string.text_dlg_please_wait);
    }

    @Override
    protected IsTeacherBean getData() throws Exception {
        return NetInterface.getInstance().getTeacherApplyStatus();
    }

    @Override
    protected void onLoadFinished(IsTeacherBean isTeacherBean) {
        // A null callback drops the result; with no tag passed, the callback must be meant for
        // this task alone.
        if( iResuleSuccess != null ) {
            iResuleSuccess.OnResultSuccess( isTeacherBean );
        }
    }
}
