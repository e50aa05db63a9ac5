/*
 * Declares one sender taking a JSON message together with a separate String payload.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has a single method taking a JSONObject and a String, so a two-argument lambda fits.
 */
public interface PushMessageListener {
    void sendPushMessage(JSONObject message, String payload);
}
