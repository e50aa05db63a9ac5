package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define onJsonAv, onTripleE and the inherited onError.
 */
public interface TripleJsonSink extends StringSink {
    void onJsonAv(JSONObject ctx);
    void onTripleE(String a, String b, String c);
}
