/*
 * Declares a single sender that passes an add-alternate-email request payload onward as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has one abstract method, so it can be implemented with a lambda.
 */
public interface AlternateEmailListener {
    void sendAddAlternateEmailRequest(JSONObject payload);
}
