package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define onPairR, onJsonBv and the inherited onError.
 */
public interface PairJsonSinkF extends StringSink {
    void onPairR(String a, String b);
    void onJsonBv(JSONObject data);
}
