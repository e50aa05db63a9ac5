/*
 * requestPasskeyResetOtp takes two strings, method then body, and its result comes back as JSON
 * through onRequestPasskeyResetOtpReply.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers supply requestPasskeyResetOtp, onRequestPasskeyResetOtpReply and the inherited onError.
 */
public interface PasskeyResetOtpRequests extends StringSink {
    void requestPasskeyResetOtp(String method, String body);
    void onRequestPasskeyResetOtpReply(JSONObject extras);
}
