/*
 * Declares a single sender that passes an add-alias request onward as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has one abstract method, so a lambda or method reference can implement it.
 */
public interface EmailAliasListener {
    void sendAddAliasRequest(JSONObject obj);
}
