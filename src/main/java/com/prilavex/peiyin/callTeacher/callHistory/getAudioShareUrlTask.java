/*
 * Requests the share URL for one cid through NetInterface with a please-wait dialog set, and hands
 * the loaded bean to the IResuleSuccess callback when one was given.
 */
package com.prilavex.peiyin.callTeacher.callHistory;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.IResuleSuccess;

public class getAudioShareUrlTask extends ProgressTask<ShareAudioUrlBean>{
    private int cid ;
    private IResuleSuccess iResuleSuccess;
    public getAudioShareUrlTask(Context context,int cid,IResuleSuccess iResuleSuccess) {
        super(context);
        this.cid = cid;
        this.iResuleSuccess = iResuleSuccess;
        setProgressDialog(R.string.text_dlg_please_wait);
    }

    @Override
    protected ShareAudioUrlBean getData() throws Exception {
        return NetInterface.getInstance().getAudioShareUrl(cid);
    }

    @Override
    protected void onLoadFinished(ShareAudioUrlBean t) {
        // With a null callback the result is dropped without error.
        if(iResuleSuccess!=null){
            iResuleSuccess.OnResultSuccess(t);
        }
    }
}
