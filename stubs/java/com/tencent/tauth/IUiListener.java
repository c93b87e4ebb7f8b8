/*
 * Stand-in for the Tencent QQ SDK: answer of a sign-in or profile request.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
