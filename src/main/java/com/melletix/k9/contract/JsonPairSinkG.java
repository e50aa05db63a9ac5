package com.melletix.k9.contract;

import org.json.JSONObject;

public interface JsonPairSinkG extends StringSink {
    void onJsonBy(JSONObject payload);
    /**
     * Both arguments are Strings, so swapped arguments still compile.
     */
    void onPairO(String timestamp, String tag);
}
