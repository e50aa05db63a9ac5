/*
 * Receives the JSON result of creating a user through one callback.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Adds one JSON callback to the three methods required by LifecycleSink.
 */
public interface CreateUserView extends LifecycleSink {
    void onUserCreated(JSONObject payload);
}
