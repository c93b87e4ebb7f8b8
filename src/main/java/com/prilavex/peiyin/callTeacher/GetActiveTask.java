/*
 * Fetches the advert for one position through NetInterface and passes the result, possibly null,
 * unchanged to the callback, whose caller checks its type.
 */
package com.prilavex.peiyin.callTeacher;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.me.wallet.RechargeAdvert;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.IResuleSuccess;

public class GetActiveTask extends ProgressTask<RechargeAdvert> {
    private IResuleSuccess iResuleSuccess;
    private String position;
    public GetActiveTask(Context context, String position, IResuleSuccess iResuleSuccess) {
        super(context);
        this.iResuleSuccess = iResuleSuccess;
        this.position = position;
        setShowProgressDialog(false);
        setProgressDialog(R.string.text_dlg_please_wait);
    }

    @Override
    protected RechargeAdvert getData() throws Exception {
        // position is the parm string the controller received in its constructor.
        return NetInterface.getInstance().getActive(position);
    }

    @Override
    protected void onLoadFinished(RechargeAdvert t) {
        // With a null callback the result is dropped.
        if(iResuleSuccess != null){
            iResuleSuccess.OnResultSuccess(t);
        }
    }

}
