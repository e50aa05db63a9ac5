package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers supply requestSecretKeeperOtp, onRequestSecretKeeperOtpReply and the inherited onError.
 */
public interface SecretKeeperOtpRequests extends StringSink {
    void requestSecretKeeperOtp(String method, String body);
    void onRequestSecretKeeperOtpReply(JSONObject extras);
}
