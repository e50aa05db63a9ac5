package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has four callbacks with the same signature, so each must be defined and no lambda fits.
 */
public interface JsonQuadListener {
    void onJsonBo(JSONObject event);
    void onJsonBp(JSONObject details);
    void onJsonBq(JSONObject data);
    void onJsonBr(JSONObject meta);
}
