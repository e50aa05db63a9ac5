/*
 * Pairs three outgoing calls keyed by mobile and eid with one JSON reply callback each: tuned
 * channels, created channels and removal of a tuned channel.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

public interface AllChannelsRequests extends StringSink {
    void onTunedChannelsReply(JSONObject data);
    /**
     * This is the only method here with an int, and its range is not constrained by the interface.
     */
    void removeTunedChannel(String mobile, String eid, String groupName, int requestCode);
    void requestCreatedChannels(String mobile, String eid);
    void onRemoveTunedChannelReply(JSONObject data);

    void requestTunedChannels(String mobile, String eid);
    void onCreatedChannelsReply(JSONObject data);
}
