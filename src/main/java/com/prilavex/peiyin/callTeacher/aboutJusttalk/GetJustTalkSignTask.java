/*
 * Fetches a JustTalkSignBean from NetInterface.getJustalkSignature, using the nonce and identifier
 * given to the constructor. It runs without a progress dialog and hands the result to the
 * listener, tagged with TASKNAME.
 */
package com.prilavex.peiyin.callTeacher.aboutJusttalk;

import android.content.Context;

import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetJustTalkSignTask extends ProgressTask<JustTalkSignBean> {

    private OnLoadFinishListener onLoadFinishListener;
    private String nonce;
    private String identifier;
    /**
     * Tag the listener uses to tell this result apart from other tasks' results; unlike the other
     * tasks' TASK_NAME, it is a private instance field.
     */
    private String TASKNAME="GetJustTalkSignTask";

    public GetJustTalkSignTask(Context context, String nonce,String identifier, OnLoadFinishListener onLoadFinishListener) {
        super(context);
        // Disables the progress dialog, so the signature request shows no dialog.
        setShowProgressDialog(false);
        this.onLoadFinishListener=onLoadFinishListener;
        this.nonce = nonce;
        this.identifier=identifier;
    }

    @Override
    protected JustTalkSignBean getData() throws Exception {
        return NetInterface.getInstance().getJustalkSignature(nonce,identifier);
    }

    @Override
    protected void onLoadFinished(JustTalkSignBean result) {
        // With a null listener the result is dropped.
        if(onLoadFinishListener!=null){
            onLoadFinishListener.OnLoadFinished(TASKNAME,result);
        }
    }
}
