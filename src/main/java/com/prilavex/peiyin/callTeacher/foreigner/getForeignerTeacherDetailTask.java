/*
 * Fetches one foreign teacher's detail by teacher id through NetInterface and hands it to the
 * callback passed in. The constructor also sets a please-wait progress dialog. getData makes the
 * network call, and onLoadFinished passes its result on. With a null callback, the result is
 * dropped.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.IResuleSuccess;

public class getForeignerTeacherDetailTask extends ProgressTask<ForeignerDetailBean> {
    private IResuleSuccess iResuleSuccess;
    private int tch_id;

    public getForeignerTeacherDetailTask(Context c, int tch_id,IResuleSuccess iResuleSuccess) {
        super(c);
        this.iResuleSuccess = iResuleSuccess;
        this.tch_id = tch_id;
        setProgressDialog(R.string.text_dlg_please_wait);
    }

    @Override
    protected ForeignerDetailBean getData() throws Exception {
        return NetInterface.getInstance().getForeignTeacherDetail(tch_id);
    }

    @Override
    protected void onLoadFinished(ForeignerDetailBean result) {
        if (iResuleSuccess != null)
            iResuleSuccess.OnResultSuccess(result);
    }
}
