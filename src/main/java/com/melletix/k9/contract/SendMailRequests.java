/*
 * Contract for sending one mail: a request with the sender's login and the message content, and a
 * callback taking the reply text.
 */
package com.melletix.k9.contract;

public interface SendMailRequests extends StringSink {
    /**
     * The five arguments are all Strings, so their order gets no compile-time check.
     */
    void sendMailMessage(String fromMail, String password, String toMail, String subject, String body);

    void onSendMailReply(String response);
}
