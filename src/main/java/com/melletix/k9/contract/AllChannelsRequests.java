package com.melletix.k9.contract;

import org.json.JSONObject;

public interface AllChannelsRequests extends StringSink {
    void onTunedChannelsReply(JSONObject data);
    /**
     * This is the only method here with an int, and its range is not constrained by the interface.
     */
    void removeTunedChannel(String a, String b, String c, int index);
    void requestCreatedChannels(String a, String b);
    void onRemoveTunedChannelReply(JSONObject data);

    void requestTunedChannels(String a, String b);
    void onCreatedChannelsReply(JSONObject data);
}
