/*
 * Declares a single sender that passes a save-secret request onward as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Any lambda that takes a JSONObject and returns nothing satisfies this interface.
 */
public interface SecretSaveListener {
    void sendSaveSecretRequest(JSONObject update);
}
