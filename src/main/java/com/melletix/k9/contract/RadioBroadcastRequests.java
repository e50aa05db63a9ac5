/*
 * Declares two calls, with no reply callback: one fetches broadcast channels from a JSON payload,
 * and one posts a broadcast built from seven strings.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Unlike most sinks here, it extends neither StringSink nor LifecycleSink.
 */
public interface RadioBroadcastRequests {
    void fetchBroadcastChannels(JSONObject data);
    void postBroadcast(String webuser, String fcmToken, String mediaKey, String mediaToken, String userUid, String secondUser, String mediaType);
}
