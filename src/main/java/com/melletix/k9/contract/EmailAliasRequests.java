/*
 * addEmailAlias takes eid first and the alias second; its result arrives as JSON through
 * onAddEmailAliasReply.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must also supply onError, which is inherited from StringSink.
 */
public interface EmailAliasRequests extends StringSink {
    void addEmailAlias(String eid, String emailAlias);
    void onAddEmailAliasReply(JSONObject data);
}
