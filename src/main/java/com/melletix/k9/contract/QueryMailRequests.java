/*
 * Pairs sendQueryMail with a reply callback that, unlike most here, receives a plain String rather
 * than a JSONObject.
 */
package com.melletix.k9.contract;

public interface QueryMailRequests extends StringSink {
    /**
     * The four arguments are all Strings, so the compiler cannot catch them out of order.
     */
    void sendQueryMail(String fromMail, String password, String toMail, String query);

    void onSendQueryMailReply(String query);
}
