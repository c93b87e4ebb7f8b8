/*
 * Stand-in for the Qiniu upload SDK (small working replacement): a successful upload's answer,
 * whose body is JSON {"key": ..., "hash": ...}.
 */
package com.qiniu.rs;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCallRet extends CallRet {
    private final String mKey;
    private final String mHash;

    public UploadCallRet(int statusCode, String response) throws JSONException {
        super(statusCode, response, null);
        JSONObject o = new JSONObject(response);
        mKey = o.optString("key", null);
        mHash = o.optString("hash", null);
    }

    public String getKey() {
        return mKey;
    }

    public String getHash() {
        return mHash;
    }
}
