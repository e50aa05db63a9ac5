package com.melletix.k9.contract;

import org.json.JSONObject;

public interface TripleSink extends StringSink {
    /**
     * The three arguments share one type, so swapped arguments still compile.
     */
    void onTripleC(String a, String b, String c);
    void onJsonP(JSONObject obj);
}
