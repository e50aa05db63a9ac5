/*
 * Declares a single sender that passes a mail OTP request onward as a JSONObject.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has a single abstract method, so a lambda or method reference fits.
 */
public interface MailOtpListener {
    void sendMailOtpRequest(JSONObject speedChanged);
}
