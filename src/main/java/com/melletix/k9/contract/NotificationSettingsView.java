/*
 * Receives the JSON results of loading the notification settings and of saving one setting.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Both callbacks plus the lifecycle methods, five in all, must be implemented.
 */
public interface NotificationSettingsView extends LifecycleSink {
    void onNotificationSettingsLoaded(JSONObject response);
    void onNotificationSettingSaved(JSONObject error);
}
