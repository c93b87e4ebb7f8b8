package com.prilavex.peiyin.net.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entity that converts itself to and from a JSON object.
 */
public interface IConvertBetweenEntityAndJson {
    JSONObject convertJsonObject() throws JSONException;

    Object convertEntityFromObject(JSONObject jsonObject);
}
