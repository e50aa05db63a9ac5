/*
 * requestDeleteList takes eid first and the mobile number second; the reply arrives as a
 * JSONObject.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Adds a string pair and a JSON callback to StringSink's onError.
 */
public interface DeleteListRequests extends StringSink {
    void requestDeleteList(String eid, String mobileNumber);
    void onRequestDeleteListReply(JSONObject obj);
}
