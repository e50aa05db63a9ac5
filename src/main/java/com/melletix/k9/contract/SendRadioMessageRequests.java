/*
 * Contract for broadcasting text, a picture or audio, and for fetching the list of broadcast
 * channels; each request method has a matching reply method, and errors arrive through the
 * inherited StringSink method.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has nine methods counting onError, and the three broadcast methods take six same-typed Strings
 * whose order goes unchecked.
 */
public interface SendRadioMessageRequests extends StringSink {
    void onBroadcastAudioReply(String text);
    void onBroadcastChannelsReply(JSONObject data);
    void broadcastPicture(String eid, String password, String caption, String jsonstring, String imgPath, String source);
    void broadcastText(String eid, String password, String caption, String jsonstring, String imgPath, String source);
    /**
     * Asks for the channels; the answer comes back through onBroadcastChannelsReply as JSON.
     */
    void requestBroadcastChannels(String mobileNumber, String eid);
    void broadcastAudio(String eid, String password, String caption, String jsonstring, String imgPath, String source);
    void onBroadcastPictureReply(String text);
    void onBroadcastTextReply(String text);
}
