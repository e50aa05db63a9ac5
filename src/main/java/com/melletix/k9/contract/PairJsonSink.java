package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * The interface has no default methods, so adding a method breaks every implementer.
 */
public interface PairJsonSink extends StringSink {
    void onJsonAa(JSONObject param);
    void onPairD(String m, String params);
}
