/*
 * sendPasskey takes email, mobile number and spamMessage in that order; the reply arrives as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define onSendPasskeyReply, sendPasskey and the inherited onError.
 */
public interface PasskeyRequests extends StringSink {
    void onSendPasskeyReply(JSONObject ctx);
    void sendPasskey(String email, String mobileNumber, String spamMessage);
}
