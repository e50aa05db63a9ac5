/*
 * updateMobileNumber takes the mobile number first and eid second; its reply arrives as JSON
 * through onMobileNumberUpdateReply.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * The interface has no default methods, so adding a method breaks every implementer.
 */
public interface MobileNumberUpdateRequests extends StringSink {
    void onMobileNumberUpdateReply(JSONObject param);
    void updateMobileNumber(String mobile, String eid);
}
