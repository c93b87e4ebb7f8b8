/*
 * Sends the teacher's status change through NetInterface behind a please-wait progress dialog set
 * up in the constructor. ProgressTask calls getData for the request and then onLoadFinished with
 * the Result it returned.
 */
package com.prilavex.peiyin.callTeacher;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.IResuleSuccess;

/**
 * A teacher goes on line (type 1) or off line (type 2); on success the type is handed back.
 */
public class TeacherOnOffLineTask extends ProgressTask<Result> {
    private int type;
    private IResuleSuccess iResuleSuccess;

    public TeacherOnOffLineTask(Context activity, int type, IResuleSuccess iResuleSuccess) {
        super(activity);
        this.type = type;
        this.iResuleSuccess = iResuleSuccess;
        setProgressDialog(R.string.text_dlg_please_wait);
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().teacherOnOffLine(type);
    }

    @Override
    protected void onLoadFinished(Result result) {
        // Result.CheckResult decides whether the request succeeded; a null listener is allowed and
        // is then skipped.
        if (Result.CheckResult(result, context) && iResuleSuccess != null) {
            iResuleSuccess.OnResultSuccess(type);
        }
    }
}
