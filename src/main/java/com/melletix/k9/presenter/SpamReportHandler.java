package com.melletix.k9.presenter;

import com.melletix.k9.contract.SpamReportInteractor;
import com.melletix.k9.contract.SpamReportPresenter;
import com.melletix.k9.contract.SpamReportView;
import com.melletix.k9.mvp.webapi.AdminQueryHandler;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to handle spam report from the user.
 */
public class SpamReportHandler implements SpamReportPresenter {
    private SpamReportView view;
    private SpamReportInteractor client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public SpamReportHandler(SpamReportView view) {
        this.view = view;
        client = new AdminQueryHandler(this);
    }

    @Override
    public void onSpamReportResponse(JSONObject json) {
        view.onStop();
        view.showSpamReportResponse(json);
    }

    @Override
    public void reportSpam(String email, String mobileNumber, String spamMessage) {
        try {
            view.onStart();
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
            client.reportSpam(sendJSON);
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
