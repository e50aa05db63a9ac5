package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Both methods take a JSONObject and are told apart only by name.
 */
public interface JsonPairListenerD {
    void onJsonAq(JSONObject message);
    void onJsonAr(JSONObject metadata);
}
