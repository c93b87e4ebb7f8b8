package com.brivirix.loginshare.interf;

/**
 * Outcome of a share.
 */
public interface IShareCallBack {
    void onShareSuccess();

    void onShareCancel();

    void onShareFailed(int code, String msg);
}
