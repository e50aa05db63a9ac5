/*
 * Receives the JSON results of the update, SMS OTP, number lookup and whitelist steps; only
 * onUpdateAnswered also carries a String context.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has seven methods counting the lifecycle ones, and three share the JSONObject-only signature.
 */
public interface MobileLoginView extends LifecycleSink {
    void onUpdateAnswered(JSONObject data, String context);
    void onSmsOtpSent(JSONObject parsed);
    void onUserOfNumberLookedUp(JSONObject error);
    void onWhitelistChecked(JSONObject raw);
}
