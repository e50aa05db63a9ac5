package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has one abstract method, so it is usable as a lambda target.
 */
public interface JsonSingleListenerJ {
    void onJsonBu(JSONObject command);
}
