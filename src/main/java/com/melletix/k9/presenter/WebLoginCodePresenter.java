/*
 * Requests a web login code and passes the reply or error to the view. requestWebLoginCode shows
 * progress and builds a JSON body whose eid, number, source and key go through AesCrypto.encrypt.
 * It then hands that body to a WebLoginCodeClient created with this presenter, and the reply and
 * onError methods hide the progress again.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.WebLoginCodeView;
import com.melletix.k9.contract.WebLoginCodeListener;
import com.melletix.k9.contract.WebLoginCodeRequests;
import com.melletix.k9.webapi.WebLoginCodeClient;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to request a web login code for the user.
 */
public class WebLoginCodePresenter implements WebLoginCodeRequests {
    private WebLoginCodeView view;
    private WebLoginCodeListener client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public WebLoginCodePresenter(WebLoginCodeView view) {
        this.view = view;
        client = new WebLoginCodeClient(this);
    }

    @Override
    public void requestWebLoginCode(String eid, String mobileNumber) {

        try {
            view.showProgress();
            String alias = "alc";
            // The hash input is "alc" + eid + number + "mo" with no separators, matching the flag
            // and the plain source value put in the body; eid E1 and number 555 give "alcE1555mo".
            String encryptionHash = alias + eid + mobileNumber + "mo";
            String hashKey = HashUtils.sha256Hex(encryptionHash);
            // Hashing runs first and encryption second, so the key sent is the encrypted hex
            // digest.
            String encryptedHashKey = AesCrypto.encrypt(hashKey);

            JSONObject getAlias = new JSONObject();
            getAlias.put("flag", "alc");
            getAlias.put("eid", AesCrypto.encrypt(eid));
            getAlias.put("mn", AesCrypto.encrypt(mobileNumber));
            getAlias.put("source", AesCrypto.encrypt("mo"));
            getAlias.put("encr", true);
            getAlias.put("key", encryptedHashKey);

            client.sendLoginCodeRequest(getAlias);
        } catch (Exception e) {
            // A failure while hashing, encrypting or sending hides progress, and the exception is
            // only printed.
            view.hideProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestWebLoginCodeReply(JSONObject json) {
        view.hideProgress();
        view.onWebLoginCodeReceived(json);

    }

    @Override
    public void onError(String message) {
        view.hideProgress();
        view.onMessage(message);
    }

}
