/*
 * Declares saveSecretOnServer, taking cmd, action, target, from and text in that order, and its
 * JSON reply callback.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

public interface SecretSaveRequests extends StringSink {
    void onSaveSecretOnServerReply(JSONObject callInfo);
    /**
     * The five arguments are all Strings, so the compiler cannot catch them passed out of order.
     */
    void saveSecretOnServer(String cmd, String action, String target, String from, String text);
}
