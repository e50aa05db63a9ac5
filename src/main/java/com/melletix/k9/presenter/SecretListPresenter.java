/*
 * Asks the server for the user's secrets with one encrypted request sent through SecretListClient.
 * The reply or an error goes to the secrets list view, and its progress is hidden first.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.SecretKeeperSecretsListView;
import com.melletix.k9.contract.SecretListRequests;
import com.melletix.k9.contract.SecretListListener;
import com.melletix.k9.webapi.SecretListClient;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to fetch the user's secrets from the server.
 */
public class SecretListPresenter implements SecretListRequests {
    private SecretKeeperSecretsListView view;
    private SecretListListener client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public SecretListPresenter(SecretKeeperSecretsListView view) {
        this.view = view;
        client = new SecretListClient(this);
    }

    @Override
    public void onListSecretsOnServerReply(JSONObject json) {
        view.hideProgress();
        view.onSecretsFetched(json);
    }

    @Override
    public void listSecretsOnServer(String email, String mobileNumber) {
        try {
            view.showProgress();

            // The hashed order is flag, number, email, then mo, the same value as the dt field;
            // the hex digest is then encrypted with AES to form the key.
            String hashKey = HashUtils.sha256Hex("sksd" + mobileNumber + email + "mo");
            String encryptedHashKey = AesCrypto.encrypt(hashKey);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("flag", "sksd");
            sessionObject.put("mn", mobileNumber);
            sessionObject.put("em", email);
            sessionObject.put("dt", "mo");
            sessionObject.put("key", encryptedHashKey);

            String encryptedString = AesCrypto.encrypt(sessionObject.toString());
            // Only the encrypted text of the whole object is sent, under var, so every field, the
            // key included, is inside it.
            JSONObject sendJSON = new JSONObject().put("var", encryptedString);
            client.sendSecretsListRequest(sendJSON);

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
