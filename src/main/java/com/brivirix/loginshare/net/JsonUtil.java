package com.brivirix.loginshare.net;

import com.google.gson.Gson;

/**
 * The library's shared Gson.
 */
public class JsonUtil {
    public static final Gson gson = new Gson();
}
