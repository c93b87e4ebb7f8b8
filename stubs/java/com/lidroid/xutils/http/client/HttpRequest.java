// Stand-in for xUtils' HttpRequest (com.lidroid.xutils, not served by Maven Central): only its HttpMethod names.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
