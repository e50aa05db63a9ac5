package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Unlike most sinks here, it extends neither StringSink nor LifecycleSink.
 */
public interface RadioBroadcastRequests {
    void fetchBroadcastChannels(JSONObject data);
    void postBroadcast(String a, String b, String c, String d, String e, String f, String g);
}
