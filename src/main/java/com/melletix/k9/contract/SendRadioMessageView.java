/*
 * Callbacks for the broadcast flow: the channel list arrives as JSON, and the reply to each audio,
 * picture or text broadcast arrives as text.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has seven methods with LifecycleSink's, and three take a lone String distinguished only by name.
 */
public interface SendRadioMessageView extends LifecycleSink {
    void onAudioBroadcastSent(String response);

    void onBroadcastChannelsLoaded(JSONObject payload);
    void onPictureBroadcastSent(String response);
    void onTextBroadcastSent(String response);
}
