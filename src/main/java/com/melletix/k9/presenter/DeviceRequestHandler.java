package com.melletix.k9.presenter;

import com.melletix.k9.contract.DeviceRequestInteractor;
import com.melletix.k9.contract.DeviceRequestPresenter;
import com.melletix.k9.contract.DeviceRequestView;
import com.melletix.k9.mvp.webapi.AdminSettingsHandler;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to check registered device using sid and email requesting for settings
 */
public class DeviceRequestHandler implements DeviceRequestPresenter{
    private DeviceRequestView view;
    private DeviceRequestInteractor client;
    /**
     * Constructor
     *
     * @param view the view
     */
    public DeviceRequestHandler(DeviceRequestView view) {
        this.view = view;
        client = new AdminSettingsHandler(this);
    }

    @Override
    public void requestDeviceSettings(String email, String sid) {
        try {
            view.onStart();

            String hashKey = HashUtils.sha256Hex("skdd" + sid + email);
            String encryptedHashKey = AesCrypto.encrypt(hashKey);

            JSONObject settingsObject = new JSONObject();
            settingsObject.put("flag", "skdd");
            settingsObject.put("sid", sid);
            settingsObject.put("em", email);
            settingsObject.put("key", encryptedHashKey);

            String encryptedString = AesCrypto.encrypt(settingsObject.toString());
            JSONObject sendJSON = new JSONObject().put("var", encryptedString);
            client.requestDeviceSettings(sendJSON);

        } catch (Exception e) {
            view.onStop();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        view.onStop();
        view.onMessage(message);
    }

    @Override
    public void onDeviceSettingsResponse(JSONObject json) {
        view.onStop();
        view.showDeviceSettings(json);
    }


}
