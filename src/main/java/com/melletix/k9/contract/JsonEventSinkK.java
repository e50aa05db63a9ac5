package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * The interface has no default methods, so adding a callback breaks every implementer.
 */
public interface JsonEventSinkK extends LifecycleSink {
    void onJsonAo(JSONObject message);
    void onJsonAp(JSONObject error);
}
