/*
 * sendDummyPush takes a content type string; its answer comes back separately as JSON through
 * onDummyPushReply.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Implementers must define sendDummyPush, onDummyPushReply and the inherited onError.
 */
public interface DummyPushRequests extends StringSink {
    void sendDummyPush(String contentType);

    void onDummyPushReply(JSONObject body);
}
