// Stand-in for xUtils' HttpUtils (com.lidroid.xutils, not served by Maven Central): requests over HttpURLConnection,
// synchronous (sendSync) or on a thread pool with callbacks posted to the main thread (send, download).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static Handler mainHandler;
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });
    private int timeout = 15000;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        timeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** No reply cache is kept, so any expiry means none. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    /**
     * The expiry is ignored as well, unlike xUtils, where it sets how long later GET replies stay
     * cached.
     */
    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    /**
     * The size is ignored and the pool stays at three threads, unlike xUtils, which resizes its
     * request pool.
     */
    public HttpUtils configRequestThreadPoolSize(int size) {
        return this;
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            HttpURLConnection conn = open(url);
            conn.setRequestMethod(method.name());
            for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (method == HttpRequest.HttpMethod.POST) {
                StringBuilder sb = new StringBuilder();
                for (String[] p : params.getBodyParams()) {
                    sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                            .append(p[1] == null ? "" : URLEncoder.encode(p[1], "UTF-8"));
                }
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(sb.toString().getBytes("UTF-8"));
                out.close();
            }
            return new ResponseStream(conn, connect(conn));
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /**
     * Returns nothing, unlike xUtils, whose send returns an HttpHandler that can cancel the
     * request; here a started request always runs on to a callback.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
        callBack.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseStream stream = sendSync(method, url, new RequestParams());
                    String text = stream.readString();
                    stream.close();
                    success(callBack, (T) text);
                } catch (Exception e) {
                    failure(callBack, e);
                }
            }
        });
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(url, target, false, false, callBack);
    }

    /** Fetches url into the file target (replacing it), reporting progress on the main thread. */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        // autoResume and autoRename are ignored, so the file is always fetched whole under target,
        // unlike xUtils, which can resume with a Range request and rename the file from the reply.
        callBack.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    InputStream in = connect(conn);
                    final long total = conn.getContentLength();
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    long reported = 0;
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (done - reported < 65536 && done != total) {
                            continue;
                        }
                        reported = done;
                        final long current = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, current, false);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    success(callBack, file);
                } catch (Exception e) {
                    failure(callBack, e);
                }
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    private static InputStream connect(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        return conn.getInputStream();
    }

    private static synchronized void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    private static <T> void success(final RequestCallBack<T> callBack, final T result) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void failure(final RequestCallBack<?> callBack, final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e), e.getMessage());
            }
        });
    }
}
