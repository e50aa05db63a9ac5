package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has five abstract methods counting StringSink's onError, so no lambda can implement it.
 */
public interface NotificationSettingsRequests extends StringSink {
    void loadNotificationSettings(String a);
    void onLoadNotificationSettingsReply(JSONObject b);
    void onSaveNotificationSettingReply(JSONObject c);
    void saveNotificationSetting(String d, String e, String f);
}
