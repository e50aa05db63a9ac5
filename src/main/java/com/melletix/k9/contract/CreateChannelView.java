/*
 * Receives the JSON results of loading existing channels and of creating a channel, one callback
 * each.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define both JSON callbacks plus the three inherited lifecycle methods.
 */
public interface CreateChannelView extends LifecycleSink {
    void onExistingChannelsLoaded(JSONObject payload);
    void onChannelCreated(JSONObject payload);
}
