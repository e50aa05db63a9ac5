/*
 * Contract for tuning to a channel: the request names the group, its JSON and the member, and the
 * reply arrives as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * The three Strings in tuneToChannel share a type, so the compiler will not catch swapped arguments.
 */
public interface TuneChannelRequests extends StringSink {
    void tuneToChannel(String groupName, String grpJson, String member);
    void onTuneToChannelReply(JSONObject obj);
}
