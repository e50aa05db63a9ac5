package com.melletix.k9.contract;

import org.json.JSONObject;

public interface JsonIndexSink extends LifecycleSink {
    void onJsonCd(JSONObject frame);
    /**
     * The index is a primitive int, so it is never null, but no range is enforced here.
     */
    void onJsonIndex(JSONObject data, int index);
    void onJsonCe(JSONObject update);
}
