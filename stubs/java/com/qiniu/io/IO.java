/*
 * Stand-in for the Qiniu upload SDK (small working replacement): putFile uploads a file to the
 * upload host, <base>/upload, where <base> is the app server's address from the system property
 * "peiyin.server" (default http://127.0.0.1:8723). One HTTP POST, multipart/form-data, parts in
 * this order: "token" (the Authorizer's upload token, empty if none), "key" (if not null), each
 * PutExtra param by its name, then "file" (filename = last segment of the key, content type
 * application/octet-stream). A 200 answer with JSON {"key","hash"} gives onSuccess; anything else
 * (or no answer) gives onFailure with the status and body. Callbacks run on the main thread.
 */
package com.qiniu.io;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.Authorizer;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class IO {
    private static final String BOUNDARY = "----peiyinUploadBoundary7d83a1";

    public static void putFile(final Context context, final Authorizer auth, final String key, final Uri uri,
                               final PutExtra extra, final CallBack callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("qiniu-upload") {
            @Override
            public void run() {
                final CallRet ret = upload(context, auth, key, uri, extra, callback, main);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ret instanceof UploadCallRet) callback.onSuccess((UploadCallRet) ret);
                        else callback.onFailure(ret);
                    }
                });
            }
        }.start();
    }

    private static CallRet upload(Context context, Authorizer auth, String key, Uri uri, PutExtra extra,
                                  final CallBack callback, Handler main) {
        HttpURLConnection conn = null;
        try {
            byte[] data = null;
            File file = null;
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                file = new File(uri.getPath());
            } else {
                data = readAll(context.getContentResolver().openInputStream(uri));
            }
            final long total = file != null ? file.length() : data.length;

            StringBuilder head = new StringBuilder();
            field(head, "token", auth == null || auth.getUploadToken() == null ? "" : auth.getUploadToken());
            if (key != null) field(head, "key", key);
            if (extra != null && extra.params != null) {
                for (Map.Entry<String, String> e : extra.params.entrySet()) field(head, e.getKey(), e.getValue());
            }
            String name = key != null ? key.substring(key.lastIndexOf('/') + 1) : "file";
            head.append("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(name).append("\"\r\n")
                    .append("Content-Type: application/octet-stream\r\n\r\n");
            byte[] headBytes = head.toString().getBytes("UTF-8");
            byte[] tailBytes = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");

            // Unlike the Qiniu SDK, which posts to Qiniu's own upload host, the address here comes
            // only from this property or its local default.
            String base = System.getProperty("peiyin.server", "http://127.0.0.1:8723");
            conn = (HttpURLConnection) new URL(base + "/upload").openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            InputStream in = file != null ? new FileInputStream(file) : null;
            long sent = 0;
            byte[] buf = new byte[64 * 1024];
            while (sent < total) {
                int n;
                if (in != null) {
                    n = in.read(buf);
                    if (n < 0) break;
                    out.write(buf, 0, n);
                } else {
                    n = (int) Math.min(buf.length, total - sent);
                    out.write(data, (int) sent, n);
                }
                sent += n;
                final long current = sent;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProcess(current, total);
                    }
                });
            }
            if (in != null) in.close();
            out.write(tailBytes);
            out.close();

            int status = conn.getResponseCode();
            InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String response = body == null ? "" : new String(readAll(body), "UTF-8");
            if (status == 200) {
                try {
                    return new UploadCallRet(status, response);
                } catch (Exception e) {
                    return new CallRet(status, response, e);
                }
            }
            return new CallRet(status, response, null);
        } catch (Exception e) {
            return new CallRet(-1, String.valueOf(e.getMessage()), e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static void field(StringBuilder sb, String name, String value) {
        sb.append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n\r\n")
                .append(value == null ? "" : value).append("\r\n");
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
