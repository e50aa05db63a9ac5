package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers supply onPairE, onJsonAg and the inherited onError.
 */
public interface PairJsonSinkB extends StringSink {
    void onPairE(String method, String body);
    void onJsonAg(JSONObject extras);
}
