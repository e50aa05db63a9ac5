/*
 * Declares a single sender that passes a delete-list request onward as JSON.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has one abstract method, so a lambda can implement it.
 */
public interface DeleteListListener {
    void sendDeleteListRequest(JSONObject payload);
}
