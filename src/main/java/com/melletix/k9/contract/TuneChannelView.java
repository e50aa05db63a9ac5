/*
 * Receives the JSON result of tuning to a channel.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Adds one JSON callback to the three inherited lifecycle methods.
 */
public interface TuneChannelView extends LifecycleSink {
    void onChannelTuned(JSONObject data);
}
