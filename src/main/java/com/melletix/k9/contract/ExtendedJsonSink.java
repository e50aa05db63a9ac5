package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must also supply onError, which is inherited from StringSink.
 */
public interface ExtendedJsonSink extends StringSink {
    void onPairA(String a, String b);
    void onJsonA(JSONObject data);
}
