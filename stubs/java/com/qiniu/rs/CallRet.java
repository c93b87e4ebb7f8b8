/*
 * Stand-in for the Qiniu upload SDK (small working replacement): the upload host's answer, i.e.
 * HTTP status (-1 when no answer came) and body text, or the exception that stopped the upload.
 */
package com.qiniu.rs;

public class CallRet {
    private final int mStatusCode;
    private final String mResponse;
    private final Exception mException;

    public CallRet(int statusCode, String response, Exception exception) {
        mStatusCode = statusCode;
        mResponse = response;
        mException = exception;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResponse() {
        return mResponse;
    }

    public Exception getException() {
        return mException;
    }
}
