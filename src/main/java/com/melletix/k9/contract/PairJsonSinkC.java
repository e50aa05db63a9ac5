package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define onPairG, onJsonAn and the inherited onStringP.
 */
public interface PairJsonSinkC extends StringSink {
    void onPairG(String method, String data);
    void onJsonAn(JSONObject payload);
}
