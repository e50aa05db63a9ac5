/*
 * Receives the results of SMS verification: the looked-up user as JSON and the SMS status as text.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Adds a JSON and a String callback to the three lifecycle methods.
 */
public interface SmsVerifyView extends LifecycleSink {
    void onUserOfVerifiedNumberLookedUp(JSONObject payload);
    void onSmsStatusChecked(String extra);
}
