/*
 * Receives the JSON result of sending a reset OTP through onResetOtpSent.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must also define LifecycleSink's showProgress, hideProgress and onMessage.
 */
public interface SecretKeeperLoginView extends LifecycleSink {
    void onResetOtpSent(JSONObject message);
}
