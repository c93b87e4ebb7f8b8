/*
 * Stand-in for the Qiniu upload SDK (small working replacement): progress and outcome of an
 * upload, called on the main thread.
 */
package com.qiniu.rs;

public interface CallBack {
    void onProcess(long current, long total);

    void onSuccess(UploadCallRet ret);

    void onFailure(CallRet ret);
}
