package com.melletix.k9.presenter;

import com.melletix.k9.contract.SessionDetailsInteractor;
import com.melletix.k9.contract.SessionDetailsPresenter;
import com.melletix.k9.contract.SessionDetailsView;
import com.melletix.k9.mvp.webapi.AdminStatusHandler;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to handle session details.
 */
public class SessionDetailsHandler implements SessionDetailsPresenter {
    private SessionDetailsView view;
    private SessionDetailsInteractor client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public SessionDetailsHandler(SessionDetailsView view) {
        this.view = view;
        client = new AdminStatusHandler(this);
    }

    @Override
    public void onSessionDetailsResponse(JSONObject json) {
        view.onStop();
        view.showSessionDetails(json);
    }

    @Override
    public void requestSessionDetails(String email, String mobileNumber) {
        try {
            view.onStart();

            String hashKey = HashUtils.sha256Hex("sksd" + mobileNumber + email + "mo");
            String encryptedHashKey = AesCrypto.encrypt(hashKey);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("flag", "sksd");
            sessionObject.put("mn", mobileNumber);
            sessionObject.put("em", email);
            sessionObject.put("dt", "mo");
            sessionObject.put("key", encryptedHashKey);

            String encryptedString = AesCrypto.encrypt(sessionObject.toString());
            JSONObject sendJSON = new JSONObject().put("var", encryptedString);
            client.requestSessionDetails(sendJSON);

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
}
