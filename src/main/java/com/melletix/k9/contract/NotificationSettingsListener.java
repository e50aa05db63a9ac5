/*
 * Declares two senders that pass JSON payloads onward, one to change a setting and one to load the
 * settings.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has two abstract methods, so implementers must be full classes, not lambdas.
 */
public interface NotificationSettingsListener {
    void sendChangeSettingRequest(JSONObject v1);
    void sendLoadSettingsRequest(JSONObject v2);
}
