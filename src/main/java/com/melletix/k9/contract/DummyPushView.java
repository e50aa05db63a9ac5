/*
 * Receives the JSON result of a dummy push through onDummyPushSent.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Extends LifecycleSink, so implementers must define four methods in total.
 */
public interface DummyPushView extends LifecycleSink {
    void onDummyPushSent(JSONObject data);
}
