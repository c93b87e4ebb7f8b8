package com.prilavex.peiyin.net.util;

import org.json.JSONObject;

/**
 * Reads single values from a JSON object, empty or 0 when the key is missing or null.
 */
public class JsonUtil {
    public static String getStringFromJson(JSONObject json, String key) {
        return json == null || json.isNull(key) ? "" : json.optString(key, "");
    }

    public static int getIntFromJson(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }
}
