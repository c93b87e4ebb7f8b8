// Stand-in for xUtils' ResponseInfo (com.lidroid.xutils, not served by Maven Central): the result handed to a callback.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
