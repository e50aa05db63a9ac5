package com.melletix.k9.contract;

import org.json.JSONObject;

public interface JsonPairSinkD extends StringSink {
    void onJsonAs(JSONObject extra);
    /**
     * Both arguments are Strings, so their order is not type-checked.
     */
    void onPairH(String timestamp, String data);
}
