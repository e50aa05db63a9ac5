/*
 * Pairs two create-user calls with their JSON reply callbacks. The mobile variant takes mail,
 * mobile, display name, std code and landline; the alternate-email variant takes mail, altId and
 * display name.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

public interface CreateUserRequests extends StringSink {
    void onCreateUserForMobileReply(JSONObject data);
    /**
     * All five arguments are Strings, so the compiler cannot catch them passed out of order.
     */
    void createUserForMobile(String mail, String mobile, String displayName, String stdCode, String landline);

    void createUserForAlternateEmail(String mail, String altId, String displayName);
    void onCreateUserForAlternateEmailReply(JSONObject data);
}
