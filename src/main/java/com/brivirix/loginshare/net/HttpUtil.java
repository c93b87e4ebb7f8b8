/*
 * Fetches a URL with a GET and returns its body as text decoded as UTF-8. One shared instance,
 * made on first use, serves every caller and holds no state between requests.
 */
package com.brivirix.loginshare.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a JSON text.
 */
public class HttpUtil {
    private static HttpUtil instance;

    public static synchronized HttpUtil getInstace() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /** The body of a GET of url; fails on a non-200 answer. */
    public String httpGetRequestJson(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 15 seconds, so a server that never answers ends the call with an
        // IOException instead of blocking the caller's thread.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
