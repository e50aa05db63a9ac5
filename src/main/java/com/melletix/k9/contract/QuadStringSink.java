package com.melletix.k9.contract;

public interface QuadStringSink extends StringSink {
    /**
     * The four arguments are all Strings, so the compiler cannot catch them out of order.
     */
    void onQuadA(String a, String b, String c, String d);

    void onStringQ(String e);
}
