package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * The two Strings in onPairL share a type, so their order is not checked.
 */
public interface PairJsonSinkE extends StringSink {
    void onJsonBk(JSONObject meta);
    void onPairL(String v1, String v2);
}
