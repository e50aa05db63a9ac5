/*
 * Declares a single sender that passes an OTP resend request onward as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has one abstract method, so it is usable as a lambda target.
 */
public interface OtpResendListener {
    void sendOtpResendRequest(JSONObject command);
}
