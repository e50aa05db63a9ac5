/*
 * Receives the JSON results of loading tuned and created channels and of removing one tuned
 * channel, which also carries an int index.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

public interface AllChannelsView extends LifecycleSink {
    void onTunedChannelsLoaded(JSONObject frame);
    /**
     * The index is a primitive int, so it is never null, but no range is enforced here.
     */
    void onTunedChannelRemoved(JSONObject data, int index);
    void onCreatedChannelsLoaded(JSONObject update);
}
