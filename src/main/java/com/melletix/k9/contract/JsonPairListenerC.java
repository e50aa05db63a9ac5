package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has two abstract methods, so implementers must be full classes, not lambdas.
 */
public interface JsonPairListenerC {
    void onJsonAb(JSONObject v1);
    void onJsonAc(JSONObject v2);
}
