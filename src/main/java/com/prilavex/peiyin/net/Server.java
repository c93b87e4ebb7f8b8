package com.prilavex.peiyin.net;

/**
 * The server's address: one setting, the system property "peiyin.server", defaulting to this
 * machine (http://127.0.0.1:8723).
 */
public class Server {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8723";

    public static String getBaseUrl() {
        String base = System.getProperty("peiyin.server", DEFAULT_BASE_URL);
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public static String getUrl(String path) {
        return getBaseUrl() + path;
    }

    /** Where an uploaded file (by its upload key) is served. */
    public static String getShowUrl(String key) {
        return getUrl("/files/" + key);
    }
}
