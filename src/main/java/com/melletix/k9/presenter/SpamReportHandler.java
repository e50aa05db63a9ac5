package com.melletix.k9.presenter;

import com.melletix.k9.contract.JsonEventSinkN;
import com.melletix.k9.contract.JsonSingleListenerG;
import com.melletix.k9.contract.PasskeyRequests;
import com.melletix.k9.webapi.AdminQueryHandler;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to handle spam report from the user.
 */
public class SpamReportHandler implements PasskeyRequests {
    private JsonEventSinkN view;
    private JsonSingleListenerG client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public SpamReportHandler(JsonEventSinkN view) {
        this.view = view;
        client = new AdminQueryHandler(this);
    }

    @Override
    public void onSendPasskeyReply(JSONObject json) {
        view.hideProgress();
        view.onJsonAz(json);
    }

    @Override
    public void sendPasskey(String email, String mobileNumber, String spamMessage) {
        try {
            view.showProgress();
            String hashSpam = HashUtils.sha1Hex(spamMessage);
            String encryptString = "sksp" + hashSpam + email + "mo" + mobileNumber;
            String encryptHashKey = AesCrypto.encrypt(encryptString);

            JSONObject spamObj = new JSONObject();
            spamObj.put("flag", "sksp");
            spamObj.put("sp", hashSpam);
            spamObj.put("mn", mobileNumber);
            spamObj.put("em", email);
            spamObj.put("dt", "mo");
            spamObj.put("key", encryptHashKey);

            String encryptedString = AesCrypto.encrypt(spamObj.toString());
            JSONObject sendJSON = new JSONObject().put("var", encryptedString);
            client.onJsonAx(sendJSON);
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

}
