package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Adds one JSON callback on top of three inherited lifecycle methods.
 */
public interface JsonEventSinkF extends LifecycleSink {
    void onJsonV(JSONObject payload);
}
