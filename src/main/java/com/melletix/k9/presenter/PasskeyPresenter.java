/*
 * Sends the secret keeper passkey as a body encrypted whole with AES inside a single var field,
 * and forwards the client's reply or error to the set-passkey view.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.SecretKeeperSetPasskeyView;
import com.melletix.k9.contract.PasskeyListener;
import com.melletix.k9.contract.PasskeyRequests;
import com.melletix.k9.webapi.PasskeyClient;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to send the secret keeper passkey to the server.
 */
public class PasskeyPresenter implements PasskeyRequests {
    private SecretKeeperSetPasskeyView view;
    private PasskeyListener client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public PasskeyPresenter(SecretKeeperSetPasskeyView view) {
        this.view = view;
        client = new PasskeyClient(this);
    }

    @Override
    public void onSendPasskeyReply(JSONObject json) {
        view.hideProgress();
        view.onPasskeySet(json);
    }

    @Override
    public void sendPasskey(String email, String mobileNumber, String spamMessage) {
        try {
            view.showProgress();
            // The passkey text is never put in the body; only its SHA-1 hex is sent and built into
            // the key.
            String hashSpam = HashUtils.sha1Hex(spamMessage);
            // Unlike the other keys, this string is encrypted as it is, not hashed first. Its
            // parts run flag, passkey hash, email, mo, then number, and mo matches the dt field's
            // value.
            String encryptString = "sksp" + hashSpam + email + "mo" + mobileNumber;
            String encryptHashKey = AesCrypto.encrypt(encryptString);

            JSONObject spamObj = new JSONObject();
            spamObj.put("flag", "sksp");
            spamObj.put("sp", hashSpam);
            spamObj.put("mn", mobileNumber);
            spamObj.put("em", email);
            spamObj.put("dt", "mo");
            spamObj.put("key", encryptHashKey);

            // Encryption happens twice: once for the key, and again for the whole object that
            // holds it.
            String encryptedString = AesCrypto.encrypt(spamObj.toString());
            JSONObject sendJSON = new JSONObject().put("var", encryptedString);
            client.sendSetPasskeyRequest(sendJSON);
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
