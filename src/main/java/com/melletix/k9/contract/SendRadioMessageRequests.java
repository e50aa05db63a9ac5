package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has nine methods counting onError, and the three sextet methods take six same-typed Strings
 * whose order goes unchecked.
 */
public interface SendRadioMessageRequests extends StringSink {
    void onBroadcastAudioAnswer(String text);
    void onBroadcastChannelsAnswer(JSONObject data);
    void broadcastPicture(String a, String b, String c, String d, String e, String f);
    void broadcastText(String a, String b, String c, String d, String e, String f);
    void requestBroadcastChannels(String a, String b);
    void broadcastAudio(String a, String b, String c, String d, String e, String f);
    void onBroadcastPictureAnswer(String text);
    void onBroadcastTextAnswer(String text);
}
