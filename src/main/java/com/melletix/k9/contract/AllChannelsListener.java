/*
 * Declares three senders, each passing one JSONObject payload onward: for created channels, for
 * tuned channels and for removing a tuned channel.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has three abstract methods, so it needs a full class rather than a lambda.
 */
public interface AllChannelsListener {
    void sendCreatedChannelsRequest(JSONObject payload);
    void sendTunedChannelsRequest(JSONObject payload);
    void sendRemoveTunedChannelRequest(JSONObject payload);
}
