/*
 * Declares requestMailOtp, taking mail, display name and OTP mode, and the callback that receives
 * its reply as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

public interface MailOtpRequests extends StringSink {
    /**
     * The three arguments share one type, so swapped arguments still compile.
     */
    void requestMailOtp(String mail, String displayName, String otpMode);
    void onRequestMailOtpReply(JSONObject obj);
}
