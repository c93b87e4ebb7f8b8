// Stand-in for xUtils' RequestParams (com.lidroid.xutils, not served by Maven Central): headers and form fields of a request.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The form fields as {name, value} pairs, in the order added. */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }
}
