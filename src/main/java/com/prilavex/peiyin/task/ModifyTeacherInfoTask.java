/*
 * Sends the introduction text to modifyTeacherInfo behind a submitting dialog. The listener
 * receives the Result under TASK_NAME, so callers can match it by that name.
 */
package com.prilavex.peiyin.task;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;

/**
 * Saves the teacher's introduction; the listener gets the Result under TASK_NAME.
 */
public class ModifyTeacherInfoTask extends ProgressTask<Result> {
    public static final String TASK_NAME = "ModifyTeacherInfoTask";
    private String introduction;

    public ModifyTeacherInfoTask(Context context, String introduction, OnLoadFinishListener onLoadFinishListener) {
        super(context, TASK_NAME, onLoadFinishListener);
        // Set in the constructor, so the dialog text is in place before the task runs.
        setProgressDialog(R.string.toast_submitting);
        this.introduction = introduction;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().modifyTeacherInfo(introduction);
    }
}
