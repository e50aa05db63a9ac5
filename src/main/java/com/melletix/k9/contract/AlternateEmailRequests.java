/*
 * Declares setAlternateEmail, taking timestamp and tag strings, and its reply callback, which
 * receives the result as a JSONObject.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

public interface AlternateEmailRequests extends StringSink {
    void onSetAlternateEmailReply(JSONObject payload);
    /**
     * Both arguments are Strings, so swapped arguments still compile.
     */
    void setAlternateEmail(String timestamp, String tag);
}
