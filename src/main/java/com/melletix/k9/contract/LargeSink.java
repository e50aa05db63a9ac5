package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has nine methods counting onError, and the three sextet methods take six same-typed Strings
 * whose order goes unchecked.
 */
public interface LargeSink extends StringSink {
    void onStringF(String text);
    void onJsonAy(JSONObject data);
    void onSextetA(String a, String b, String c, String d, String e, String f);
    void onSextetB(String a, String b, String c, String d, String e, String f);
    void onPairI(String a, String b);
    void onSextetC(String a, String b, String c, String d, String e, String f);
    void onStringG(String text);
    void onStringH(String text);
}
