/*
 * Declares a single sender that passes an add-mobile request onward as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has exactly one abstract method, so it is usable as a lambda target.
 */
public interface MobileNumberUpdateListener {
    void sendAddMobileRequest(JSONObject message);
}
