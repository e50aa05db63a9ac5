package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Unlike most sinks here, it extends neither StringSink nor LifecycleSink.
 */
public interface SeptetSink {
    void onJsonBd(JSONObject data);
    void onSeptetA(String a, String b, String c, String d, String e, String f, String g);
}
