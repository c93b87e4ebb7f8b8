/*
 * Stand-in for the Qiniu upload SDK (small working replacement): extra form fields of an upload
 * (names like "x:a"), sent as they are.
 */
package com.qiniu.rs;

import java.util.HashMap;

public class PutExtra {
    public HashMap<String, String> params;
}
