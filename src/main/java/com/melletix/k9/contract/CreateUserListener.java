/*
 * Declares two senders that pass a create-user request onward as JSON, one for the email route and
 * one for mobile.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Both methods take a JSONObject and differ only by name, so implementers cannot use a lambda.
 */
public interface CreateUserListener {
    void sendCreateUserForEmailRequest(JSONObject params);
    void sendCreateUserForMobileRequest(JSONObject result);
}
