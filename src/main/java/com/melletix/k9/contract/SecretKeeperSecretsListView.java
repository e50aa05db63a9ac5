/*
 * Receives the fetched list of secrets as one JSONObject through onSecretsFetched.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Extends LifecycleSink, so implementers must define four methods in total.
 */
public interface SecretKeeperSecretsListView extends LifecycleSink {
    void onSecretsFetched(JSONObject update);
}
