/*
 * Receives the JSON result of sending a mail OTP through onMailOtpSent.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Adds one JSON callback on top of three inherited lifecycle methods.
 */
public interface MailOtpView extends LifecycleSink {
    void onMailOtpSent(JSONObject payload);
}
