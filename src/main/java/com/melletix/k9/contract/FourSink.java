package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has five abstract methods counting StringSink's onError, so no lambda can implement it.
 */
public interface FourSink extends StringSink {
    void onStringB(String a);
    void onJsonT(JSONObject b);
    void onJsonU(JSONObject c);
    void onTripleD(String d, String e, String f);
}
