package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define five methods, including the inherited onError.
 */
public interface StringPairSink extends StringSink {
    void onPairM(String a, String b);
    void onJsonBs(JSONObject data);
    void onTripleH(String c, String d, String e);

    void onStringM(String f);
}
