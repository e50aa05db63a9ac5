package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has seven methods counting the lifecycle ones, and three share the JSONObject-only signature.
 */
public interface JsonEventSinkP extends LifecycleSink {
    void onJsonStringA(JSONObject data, String context);
    void onJsonBl(JSONObject parsed);
    void onJsonBm(JSONObject error);
    void onJsonBn(JSONObject raw);
}
