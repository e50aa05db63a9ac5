/*
 * Two requests for SMS verification: a verified-account request given as JSON, and an SMS status
 * request given as a header map.
 */
package com.melletix.k9.contract;

import java.util.Map;

import org.json.JSONObject;

public interface SmsVerifyListener {
    void sendVerifiedAccountRequest(JSONObject request);
    /**
     * The Map is raw, so keys and values arrive as Object and need casts.
     */
    void sendSmsStatusRequest(Map headers);
}
