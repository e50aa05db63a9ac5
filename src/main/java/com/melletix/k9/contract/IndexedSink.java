package com.melletix.k9.contract;

import org.json.JSONObject;

public interface IndexedSink extends StringSink {
    void onJsonCf(JSONObject data);
    /**
     * This is the only method here with an int, and its range is not constrained by the interface.
     */
    void onTripleIndex(String a, String b, String c, int index);
    void onPairP(String a, String b);
    void onJsonCg(JSONObject data);

    void onPairQ(String a, String b);
    void onJsonCh(JSONObject data);
}
