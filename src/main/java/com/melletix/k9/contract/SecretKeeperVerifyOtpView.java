/*
 * Receives the JSON result of updating the mobile number through onMobileNumberUpdated.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Extends LifecycleSink, so implementers must define four methods in total.
 */
public interface SecretKeeperVerifyOtpView extends LifecycleSink {
    void onMobileNumberUpdated(JSONObject meta);
}
