/*
 * Declares two senders, one for the existing-channels request and one for the create-channel
 * request, each taking a JSONObject.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Both methods take a JSONObject, so the compiler cannot catch a call to the wrong one.
 */
public interface CreateChannelListener {
    void sendExistingChannelsRequest(JSONObject meta);
    void sendCreateChannelRequest(JSONObject value);
}
