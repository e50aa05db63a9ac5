package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Adds a string pair and a JSON callback to StringSink's onError.
 */
public interface PairSink extends StringSink {
    void onPairC(String a, String b);
    void onJsonL(JSONObject obj);
}
