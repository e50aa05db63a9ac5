package com.melletix.k9.contract;

public interface QuintStringSink extends StringSink {
    /**
     * The five arguments are all Strings, so their order gets no compile-time check.
     */
    void onQuintB(String a, String b, String c, String d, String e);

    void onStringC(String s);
}
