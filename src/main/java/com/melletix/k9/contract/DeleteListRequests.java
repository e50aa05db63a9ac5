package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Adds a string pair and a JSON callback to StringSink's onError.
 */
public interface DeleteListRequests extends StringSink {
    void requestDeleteList(String a, String b);
    void onRequestDeleteListReply(JSONObject obj);
}
