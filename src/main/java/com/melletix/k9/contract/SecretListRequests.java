/*
 * Declares listSecretsOnServer, taking timestamp and data strings, and the callback that receives
 * the listed secrets as a JSONObject.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

public interface SecretListRequests extends StringSink {
    void onListSecretsOnServerReply(JSONObject extra);
    /**
     * Both arguments are Strings, so their order is not type-checked.
     */
    void listSecretsOnServer(String timestamp, String data);
}
