package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * onJsonAj and onJsonAk share a signature, so callers must pick the right one by name.
 */
public interface MixedSink extends StringSink {
    void onJsonAj(JSONObject data);
    void onStringE(String text);
    void onPairF(String a, String b);
    void onJsonAk(JSONObject data);
}
