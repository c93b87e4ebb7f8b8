/*
 * Fetches the first-visit intro picture data through NetInterface.getTeacherFirstPic and passes
 * it, possibly null, to the callback.
 */
package com.prilavex.peiyin.callTeacher;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.IResuleSuccess;

public class GetTeacherFirstLoadTask extends ProgressTask<TeacherFirstLoadPic> {
    private IResuleSuccess iResuleSuccess;
    public GetTeacherFirstLoadTask(Context context, IResuleSuccess iResuleSuccess) {
        super(context);
        this.iResuleSuccess = iResuleSuccess;
        // Unlike GetActiveTask this does not call setShowProgressDialog(false), so ProgressTask's
        // own setting for the dialog applies.
        setProgressDialog(R.string.text_dlg_please_wait);
    }

    @Override
    protected TeacherFirstLoadPic getData() throws Exception {
        return NetInterface.getInstance().getTeacherFirstPic();
    }

    @Override
    protected void onLoadFinished(TeacherFirstLoadPic t) {
        if(iResuleSuccess != null){
            iResuleSuccess.OnResultSuccess(t);
        }
    }
}
