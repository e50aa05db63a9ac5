/*
 * Declares resendSmsOtp with two string arguments and the callback that receives its reply as a
 * JSONObject.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * The two Strings in resendSmsOtp share a type, so their order is not checked.
 */
public interface OtpResendRequests extends StringSink {
    void onResendSmsOtpReply(JSONObject meta);
    void resendSmsOtp(String v1, String v2);
}
