/*
 * deleteSecretOnServer takes two strings, method then data; its result arrives as a JSONObject
 * through onDeleteSecretOnServerReply.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define deleteSecretOnServer, onDeleteSecretOnServerReply and the inherited onError.
 */
public interface SecretDeleteRequests extends StringSink {
    void deleteSecretOnServer(String method, String data);
    void onDeleteSecretOnServerReply(JSONObject payload);
}
