package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Both methods take a JSONObject, so the compiler cannot catch a call to the wrong one.
 */
public interface JsonPairListener {
    void onJsonN(JSONObject meta);
    void onJsonO(JSONObject value);
}
