package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has nine abstract methods counting onError, and four take only a JSONObject, differing just by
 * name.
 */
public interface OctetSink extends StringSink {
    void onPairJ(String x, String y);
    void onJsonBe(JSONObject j);
    void onJsonBf(JSONObject k);

    void onPairK(String a, String b);
    void onJsonBg(JSONObject m);
    void onTripleG(String c, String d, String e);
    void onJsonBh(JSONObject p);

    void onStringL(String s);
}
