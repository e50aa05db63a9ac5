package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Extends LifecycleSink, so implementers must define four methods in total.
 */
public interface JsonEventSinkQ extends LifecycleSink {
    void onJsonBt(JSONObject data);
}
