package com.melletix.k9.contract;

import org.json.JSONObject;

public interface QuintMixedSink extends StringSink {
    void onJsonAd(JSONObject callInfo);
    /**
     * The five arguments are all Strings, so the compiler cannot catch them passed out of order.
     */
    void onQuintC(String cmd, String action, String target, String from, String text);
}
