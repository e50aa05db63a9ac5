package com.melletix.k9.contract;

public interface QueryMailRequests extends StringSink {
    /**
     * The four arguments are all Strings, so the compiler cannot catch them out of order.
     */
    void sendQueryMail(String a, String b, String c, String d);

    void onSendQueryMailReply(String e);
}
