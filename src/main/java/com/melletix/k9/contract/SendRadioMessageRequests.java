package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has nine methods counting onError, and the three broadcast methods take six same-typed Strings
 * whose order goes unchecked.
 */
public interface SendRadioMessageRequests extends StringSink {
    void onBroadcastAudioReply(String text);
    void onBroadcastChannelsReply(JSONObject data);
    void broadcastPicture(String a, String b, String c, String d, String e, String f);
    void broadcastText(String a, String b, String c, String d, String e, String f);
    void requestBroadcastChannels(String a, String b);
    void broadcastAudio(String a, String b, String c, String d, String e, String f);
    void onBroadcastPictureReply(String text);
    void onBroadcastTextReply(String text);
}
