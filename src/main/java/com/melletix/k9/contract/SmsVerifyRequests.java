/*
 * Contract for SMS verification: it looks up the user behind a verified mobile number and checks
 * an SMS's status, and each request has its own reply method.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define five methods, including the inherited onError.
 */
public interface SmsVerifyRequests extends StringSink {
    void lookUpUserOfVerifiedNumber(String mobileNumber, String deviceName);
    void onLookUpUserOfVerifiedNumberReply(JSONObject data);
    void checkSmsStatus(String mobileNumber, String message, String versionCode);

    void onCheckSmsStatusReply(String message);
}
