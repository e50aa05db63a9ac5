/*
 * Receives the JSON result of the delete-list call through onDeleteListLoaded.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must also define LifecycleSink's showProgress, hideProgress and onMessage.
 */
public interface DeleteListView extends LifecycleSink {
    void onDeleteListLoaded(JSONObject payload);
}
