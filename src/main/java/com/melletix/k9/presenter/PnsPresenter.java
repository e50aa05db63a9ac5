/*
 * Loads and saves push notification settings for an eid. Each request method shows progress,
 * builds a JSON body with a hashed key and the "encr" flag, and sends it through the
 * NotificationSettingsClient made in the constructor. Load replies, save replies and errors come
 * back through their own callbacks, and each one hides the progress before forwarding to the view.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.NotificationSettingsRequests;
import com.melletix.k9.contract.NotificationSettingsView;
import com.melletix.k9.contract.NotificationSettingsListener;
import com.melletix.k9.webapi.NotificationSettingsClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

public class PnsPresenter implements NotificationSettingsRequests{

    private NotificationSettingsView view;
    private NotificationSettingsListener api;

    public PnsPresenter(NotificationSettingsView view){
        this.view = view;
        this.api = new NotificationSettingsClient(this);
    }

    @Override
    public void onLoadNotificationSettingsReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onNotificationSettingsLoaded(jsonObject);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void onSaveNotificationSettingReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onNotificationSettingSaved(jsonObject);
    }

    @Override
    public void saveNotificationSetting(String pns, String pnt, String eid) {
        view.showProgress();
        try{

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "pn");
            jsonObject.put("source", "mo");
            jsonObject.put("eid", eid);

            // The flag is read back from the JSON, and the key is computed before pnt and pns are
            // added. Note the hash order is pnt before pns, the reverse of the parameter order.
            // For eid "4", pnt "t" and pns "s", the input is "pn4ts".
            String key = HashUtils.sha256Hex(jsonObject.getString("flag") + eid + pnt + pns);

            jsonObject.put("key", key);
            jsonObject.put("pnt", pnt);
            jsonObject.put("pns", pns);
            jsonObject.put("encr", true);

            api.sendChangeSettingRequest(jsonObject);

        }catch (Exception ex){
            view.hideProgress();
            ex.printStackTrace();
        }
    }

    @Override
    public void loadNotificationSettings(String eid) {

        view.showProgress();
        try{
            String s = "pns";
            // The key is computed before the body exists. Its input is "pns" + eid, for example
            // "pns42" for eid "42".
            String key = HashUtils.sha256Hex(s + eid);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "pns");
            jsonObject.put("source", "mo");
            jsonObject.put("eid", eid);

            jsonObject.put("key", key);
            jsonObject.put("encr", true);

            api.sendLoadSettingsRequest(jsonObject);

        }catch (Exception ex){
            view.hideProgress();
            ex.printStackTrace();
        }
    }
}
