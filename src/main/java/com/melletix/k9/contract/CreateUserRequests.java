package com.melletix.k9.contract;

import org.json.JSONObject;

public interface CreateUserRequests extends StringSink {
    void onCreateUserForMobileReply(JSONObject data);
    /**
     * All five arguments are Strings, so the compiler cannot catch them passed out of order.
     */
    void createUserForMobile(String a, String b, String c, String d, String e);

    void createUserForAlternateEmail(String a, String b, String c);
    void onCreateUserForAlternateEmailReply(JSONObject data);
}
