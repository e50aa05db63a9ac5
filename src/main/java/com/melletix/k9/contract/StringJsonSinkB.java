package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define onStringO, onJsonCb and the inherited onStringP.
 */
public interface StringJsonSinkB extends StringSink {
    void onStringO(String contentType);

    void onJsonCb(JSONObject body);
}
