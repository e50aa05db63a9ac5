package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has nine abstract methods counting onError, and four take only a JSONObject, differing just by
 * name.
 */
public interface MobileLoginRequests extends StringSink {
    void requestSmsOtp(String x, String y);
    void onRequestSmsOtpReply(JSONObject j);
    void onRequestUpdateReply(JSONObject k);

    void lookUpUserOfNumber(String a, String b);
    void onLookUpUserOfNumberReply(JSONObject m);
    void requestUpdate(String c, String d, String e);
    void onCheckWhitelistReply(JSONObject p);

    void checkWhitelist(String s);
}
