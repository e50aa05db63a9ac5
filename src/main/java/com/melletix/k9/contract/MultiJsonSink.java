package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has five abstract methods counting the inherited onError, so no lambda can implement it.
 */
public interface MultiJsonSink extends StringSink {
    void onPairB(String a, String b);
    void onJsonB(JSONObject data);
    void onTripleA(String a, String b, String c);
    void onJsonC(JSONObject data);
}
