/*
 * Stand-in for the Qiniu upload SDK (small working replacement): holds the upload token that
 * IO.putFile sends along to the upload host.
 */
package com.qiniu.auth;

public class Authorizer {
    private String mUploadToken;

    public void setUploadToken(String uploadToken) {
        mUploadToken = uploadToken;
    }

    public String getUploadToken() {
        return mUploadToken;
    }
}
