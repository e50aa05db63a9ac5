/*
 * Pairs four calls with JSON reply callbacks. checkWhitelist takes a mobile number,
 * lookUpUserOfNumber takes a number and a device name, requestSmsOtp takes a number and an email,
 * and requestUpdate takes email, number and signup alias.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has nine abstract methods counting onError, and four take only a JSONObject, differing just by
 * name.
 */
public interface MobileLoginRequests extends StringSink {
    void requestSmsOtp(String mobileNumber, String email);
    void onRequestSmsOtpReply(JSONObject json);
    void onRequestUpdateReply(JSONObject json);

    void lookUpUserOfNumber(String mobileNumber, String deviceName);
    void onLookUpUserOfNumberReply(JSONObject json);
    void requestUpdate(String email, String mobileNumber, String signupAlias);
    void onCheckWhitelistReply(JSONObject json);

    void checkWhitelist(String mobileNumber);
}
