/*
 * Declares a single sender that passes a list-secrets request onward as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has one abstract method, so it is a valid lambda target.
 */
public interface SecretListListener {
    void sendSecretsListRequest(JSONObject data);
}
