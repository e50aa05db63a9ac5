/*
 * Receives the JSON results of sending an OTP and of checking a mobile number, one callback each.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * The interface has no default methods, so adding a callback breaks every implementer.
 */
public interface SecretKeeperOtpView extends LifecycleSink {
    void onOtpSent(JSONObject message);
    void onMobileChecked(JSONObject error);
}
