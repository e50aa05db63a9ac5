/*
 * Receives the JSON result of deleting a secret through onSecretDeleted.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Adds one JSON callback to the three methods LifecycleSink requires.
 */
public interface SecretKeeperSecretView extends LifecycleSink {
    void onSecretDeleted(JSONObject extras);
}
