/*
 * Declares a single sender that passes a passkey reset OTP request onward as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has a single abstract method, so a lambda or method reference can implement it.
 */
public interface PasskeyResetOtpListener {
    void sendPasskeyResetOtpRequest(JSONObject payload);
}
