/*
 * Receives the JSON result of resending an SMS OTP through onSmsOtpResent.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Extends LifecycleSink, so implementers must define four methods in total.
 */
public interface OtpResendView extends LifecycleSink {
    void onSmsOtpResent(JSONObject data);
}
