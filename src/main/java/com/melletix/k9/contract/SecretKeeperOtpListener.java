/*
 * Declares two senders that pass JSON payloads onward, one for the OTP request and one for the
 * mobile check.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Both methods take a JSONObject and are told apart only by name.
 */
public interface SecretKeeperOtpListener {
    void sendSecretKeeperOtpRequest(JSONObject message);
    void sendMobileCheckRequest(JSONObject metadata);
}
