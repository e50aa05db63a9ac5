package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define both JSON callbacks plus the three inherited lifecycle methods.
 */
public interface JsonEventSinkC extends LifecycleSink {
    void onJsonJ(JSONObject payload);
    void onJsonK(JSONObject payload);
}
