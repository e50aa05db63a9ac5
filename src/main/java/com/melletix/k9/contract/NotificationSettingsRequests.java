/*
 * Pairs loading the settings for an eid and saving one setting with their JSON reply callbacks;
 * saveNotificationSetting takes pns and pnt before eid.
 */
package com.melletix.k9.contract;

import org.json.JSONObject;

/**
 * Has five abstract methods counting StringSink's onError, so no lambda can implement it.
 */
public interface NotificationSettingsRequests extends StringSink {
    void loadNotificationSettings(String eid);
    void onLoadNotificationSettingsReply(JSONObject jsonObject);
    void onSaveNotificationSettingReply(JSONObject jsonObject);
    void saveNotificationSetting(String pns, String pnt, String eid);
}
