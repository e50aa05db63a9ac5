package com.melletix.k9.presenter;

import com.melletix.k9.contract.JsonEventSinkL;
import com.melletix.k9.contract.JsonSingleListenerH;
import com.melletix.k9.contract.SecretDeleteRequests;
import com.melletix.k9.webapi.AdminSettingsHandler;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to check registered device using sid and email requesting for settings
 */
public class DeviceRequestHandler implements SecretDeleteRequests{
    private JsonEventSinkL view;
    private JsonSingleListenerH client;
    /**
     * Constructor
     *
     * @param view the view
     */
    public DeviceRequestHandler(JsonEventSinkL view) {
        this.view = view;
        client = new AdminSettingsHandler(this);
    }

    @Override
    public void deleteSecretOnServer(String email, String sid) {
        try {
            view.showProgress();

            String hashKey = HashUtils.sha256Hex("skdd" + sid + email);
            String encryptedHashKey = AesCrypto.encrypt(hashKey);

            JSONObject settingsObject = new JSONObject();
            settingsObject.put("flag", "skdd");
            settingsObject.put("sid", sid);
            settingsObject.put("em", email);
            settingsObject.put("key", encryptedHashKey);

            String encryptedString = AesCrypto.encrypt(settingsObject.toString());
            JSONObject sendJSON = new JSONObject().put("var", encryptedString);
            client.onJsonBa(sendJSON);

        } catch (Exception e) {
            view.hideProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        view.hideProgress();
        view.onMessage(message);
    }

    @Override
    public void onDeleteSecretOnServerReply(JSONObject json) {
        view.hideProgress();
        view.onJsonAt(json);
    }


}
