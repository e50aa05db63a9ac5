package com.melletix.k9.contract;

public interface SendMailRequests extends StringSink {
    /**
     * The five arguments are all Strings, so their order gets no compile-time check.
     */
    void sendMailMessage(String a, String b, String c, String d, String e);

    void onSendMailReply(String s);
}
