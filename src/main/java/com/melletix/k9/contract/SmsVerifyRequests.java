package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define five methods, including the inherited onError.
 */
public interface SmsVerifyRequests extends StringSink {
    void lookUpUserOfVerifiedNumber(String a, String b);
    void onLookUpUserOfVerifiedNumberReply(JSONObject data);
    void checkSmsStatus(String c, String d, String e);

    void onCheckSmsStatusReply(String f);
}
