package com.melletix.k9.contract;

import org.json.JSONObject;

public interface QuintSink extends StringSink {
    void onJsonH(JSONObject data);
    /**
     * All five arguments are Strings, so the compiler cannot catch them passed out of order.
     */
    void onQuintA(String a, String b, String c, String d, String e);

    void onTripleB(String a, String b, String c);
    void onJsonI(JSONObject data);
}
