package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has five abstract methods counting the inherited onError, so no lambda can implement it.
 */
public interface CreateChannelRequests extends StringSink {
    void requestExistingChannels(String a, String b);
    void onExistingChannelsReply(JSONObject data);
    void addChannel(String a, String b, String c);
    void onAddChannelReply(JSONObject data);
}
