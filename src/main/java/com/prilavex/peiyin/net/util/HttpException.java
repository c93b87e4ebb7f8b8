package com.prilavex.peiyin.net.util;

/**
 * An error answer of the server (see OkHttpAndVolley.checkRespone): the message to show and a
 * code (0 empty reply, 2 server error, 4 token refresh failed, 5 token refreshed, try again).
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
