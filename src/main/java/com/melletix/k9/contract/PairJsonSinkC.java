package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define onPairG, onJsonAn and the inherited onError.
 */
public interface PairJsonSinkC extends StringSink {
    void onPairG(String method, String data);
    void onJsonAn(JSONObject payload);
}
