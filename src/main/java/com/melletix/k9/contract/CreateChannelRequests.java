/*
 * Pairs two calls with JSON reply callbacks: requestExistingChannels takes mobile then eid, while
 * addChannel takes group name, eid and mobile in that order.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has five abstract methods counting the inherited onError, so no lambda can implement it.
 */
public interface CreateChannelRequests extends StringSink {
    void requestExistingChannels(String mobile, String eid);
    void onExistingChannelsReply(JSONObject data);
    void addChannel(String groupName, String eid, String mobile);
    void onAddChannelReply(JSONObject data);
}
