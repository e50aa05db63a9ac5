package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Both callbacks plus the lifecycle methods, five in all, must be implemented.
 */
public interface JsonEventSinkG extends LifecycleSink {
    void onJsonX(JSONObject response);
    void onJsonY(JSONObject error);
}
