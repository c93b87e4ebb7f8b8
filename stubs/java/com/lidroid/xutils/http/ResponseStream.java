// Stand-in for xUtils' ResponseStream (com.lidroid.xutils, not served by Maven Central): the body of a synchronous reply.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseStream {
    private final HttpURLConnection connection;
    private final InputStream in;

    public ResponseStream(HttpURLConnection connection, InputStream in) {
        this.connection = connection;
        this.in = in;
    }

    public String readString() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public void close() throws IOException {
        in.close();
        connection.disconnect();
    }
}
