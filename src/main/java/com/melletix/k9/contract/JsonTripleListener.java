package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has three abstract methods, so it needs a full class rather than a lambda.
 */
public interface JsonTripleListener {
    void onJsonE(JSONObject payload);
    void onJsonF(JSONObject payload);
    void onJsonG(JSONObject payload);
}
