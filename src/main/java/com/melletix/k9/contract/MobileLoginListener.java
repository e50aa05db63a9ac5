/*
 * Declares four senders that pass JSON payloads onward: account lookup, whitelist check, SMS OTP
 * and update requests.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has four callbacks with the same signature, so each must be defined and no lambda fits.
 */
public interface MobileLoginListener {
    void sendAccountLookupRequest(JSONObject event);
    void sendWhitelistCheckRequest(JSONObject details);
    void sendSmsOtpRequest(JSONObject data);
    void sendUpdateRequest(JSONObject meta);
}
