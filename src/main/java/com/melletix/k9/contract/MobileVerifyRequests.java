/*
 * Pairs two calls with JSON reply callbacks: checkMobileTaken takes one string, and
 * requestSecretKeeperOtp takes an email and then a mobile number.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * onMobileCheckReply and onOtpRequestReply share a signature, so callers must pick the right one by name.
 */
public interface MobileVerifyRequests extends StringSink {
    void onMobileCheckReply(JSONObject data);
    void checkMobileTaken(String text);
    void requestSecretKeeperOtp(String email, String mobileNumber);
    void onOtpRequestReply(JSONObject data);
}
