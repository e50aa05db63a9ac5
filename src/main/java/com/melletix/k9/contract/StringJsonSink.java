package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has seven methods with LifecycleSink's, and three take a lone String distinguished only by name.
 */
public interface StringJsonSink extends LifecycleSink {
    void onStringI(String a);

    void onJsonBc(JSONObject payload);
    void onStringJ(String b);
    void onStringK(String c);
}
