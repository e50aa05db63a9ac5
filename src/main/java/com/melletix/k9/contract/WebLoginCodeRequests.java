/*
 * Contract for requesting a web login code by eid and mobile number, with the reply delivered as
 * JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define requestWebLoginCode, onRequestWebLoginCodeReply and the inherited onError.
 */
public interface WebLoginCodeRequests extends StringSink {
    void requestWebLoginCode(String eid, String mobileNumber);
    void onRequestWebLoginCodeReply(JSONObject data);
}
