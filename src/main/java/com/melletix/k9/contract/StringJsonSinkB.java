package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define onStringO, onJsonCb and the inherited onError.
 */
public interface StringJsonSinkB extends StringSink {
    void onStringO(String contentType);

    void onJsonCb(JSONObject body);
}
