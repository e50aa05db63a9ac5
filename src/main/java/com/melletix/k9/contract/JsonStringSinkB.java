package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Adds a JSON and a String callback to the three lifecycle methods.
 */
public interface JsonStringSinkB extends LifecycleSink {
    void onJsonBw(JSONObject payload);
    void onStringN(String extra);
}
