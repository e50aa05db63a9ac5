/*
 * Declares a single sender that passes a set-passkey request onward as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has a single abstract method, so a lambda taking a JSONObject fits.
 */
public interface PasskeyListener {
    void sendSetPasskeyRequest(JSONObject payload);
}
