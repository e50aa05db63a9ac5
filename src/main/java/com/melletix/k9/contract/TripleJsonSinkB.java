package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * The three Strings in onTripleF share a type, so the compiler will not catch swapped arguments.
 */
public interface TripleJsonSinkB extends StringSink {
    void onTripleF(String a, String b, String c);
    void onJsonBb(JSONObject obj);
}
