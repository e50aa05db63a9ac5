/*
 * Deletes one secret on the server. It builds a request keyed by sid and email, encrypts the whole
 * request into a var field and hands it to SecretDeleteClient, whose reply or error reaches the
 * secret view with the progress hidden.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.SecretKeeperSecretView;
import com.melletix.k9.contract.SecretDeleteListener;
import com.melletix.k9.contract.SecretDeleteRequests;
import com.melletix.k9.webapi.SecretDeleteClient;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to delete a secret on the server by its sid and the user's email.
 */
public class SecretDeletePresenter implements SecretDeleteRequests{
    private SecretKeeperSecretView view;
    private SecretDeleteListener client;
    /**
     * Constructor
     *
     * @param view the view
     */
    public SecretDeletePresenter(SecretKeeperSecretView view) {
        this.view = view;
        client = new SecretDeleteClient(this);
    }

    @Override
    public void deleteSecretOnServer(String email, String sid) {
        try {
            view.showProgress();

            // The key is the hex SHA-256 of flag, sid and email joined in that order, then
            // encrypted with AES; a different sid or email gives a different key.
            String hashKey = HashUtils.sha256Hex("skdd" + sid + email);
            String encryptedHashKey = AesCrypto.encrypt(hashKey);

            JSONObject settingsObject = new JSONObject();
            settingsObject.put("flag", "skdd");
            settingsObject.put("sid", sid);
            settingsObject.put("em", email);
            settingsObject.put("key", encryptedHashKey);

            // The whole serialized object, encrypted key included, is encrypted again and becomes
            // the only field sent.
            String encryptedString = AesCrypto.encrypt(settingsObject.toString());
            JSONObject sendJSON = new JSONObject().put("var", encryptedString);
            client.sendDeleteSecretRequest(sendJSON);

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
        view.onSecretDeleted(json);
    }


}
