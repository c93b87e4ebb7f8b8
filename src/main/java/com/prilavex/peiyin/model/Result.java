/*
 * Holds a status code and a message. CheckResult turns these into pass or fail and shows the
 * message as a toast when it fails.
 */
package com.prilavex.peiyin.model;

import android.content.Context;

import com.welvonor.publicutils.ToastUtils;

import java.io.Serializable;

public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 failed,1 success,<0 error
     */
    public int status;
    public String msg;

    /**
     * Returns true only for status 1. Any other status shows msg and returns false. A null result
     * returns false without a toast.
     */
    public static boolean CheckResult(Result result, Context context) {
        boolean bResult = false;
        if (result != null) {
            if (result.status == 1) {
                bResult = true;
            }
            else {
                ToastUtils.show(context, result.msg);
            }
        }
        return bResult;
    }
}
