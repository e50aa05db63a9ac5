package com.melletix.k9.presenter;

import com.melletix.k9.contract.MobileVerifyInteractor;
import com.melletix.k9.contract.MobileVerifyPresenter;
import com.melletix.k9.contract.MobileVerifyView;
import com.melletix.k9.mvp.webapi.AdminSyncHandler;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to handle events from the View and update the View based on the result from model on demand.
 */
public class MobileVerifyHandler implements MobileVerifyPresenter {
    private MobileVerifyView view;
    private MobileVerifyInteractor client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public MobileVerifyHandler(MobileVerifyView view) {
        this.view = view;
        client = new AdminSyncHandler(this);
    }

    @Override
    public void onMobileCheckResponse(JSONObject json) {
        view.onStop();
        view.showMobileCheckResponse(json);
    }

    @Override
    public void checkMobileNumber(String mobileNumber) {
        try {
            view.onStart();
            String key = HashUtils.sha256Hex("chkmn" + mobileNumber + "mo");
            JSONObject checkMobileJSON = new JSONObject();
            checkMobileJSON.put("flag", "chkmn");
            checkMobileJSON.put("mn", mobileNumber);
            checkMobileJSON.put("source", "mo");
            checkMobileJSON.put("key", key);
            client.checkMobileNumber(checkMobileJSON);
        } catch (Exception e) {
            view.onStop();
            e.printStackTrace();
        }

    }

    @Override
    public void requestOtp(String email, String mobileNumber) {
        try {
            view.onStart();
            String hashKey = HashUtils.sha256Hex("skotp" + mobileNumber + email + "mo");
            String encryptedHashKey = AesCrypto.encrypt(hashKey);

            JSONObject otpObject = new JSONObject();
            otpObject.put("flag", "skotp");
            otpObject.put("mn", mobileNumber);
            otpObject.put("em", email);
            otpObject.put("dt", "mo");
            otpObject.put("key", encryptedHashKey);

            String encryptedString = AesCrypto.encrypt(otpObject.toString());
            JSONObject sendJSON = new JSONObject().put("var", encryptedString);
            client.requestOtp(sendJSON);

        } catch (Exception e) {
            view.onStop();
            e.printStackTrace();
        }

    }


    @Override
    public void onOtpResponse(JSONObject json) {
        view.onStop();
        view.showOtpResponse(json);
    }

    @Override
    public void onError(String message) {
        view.onStop();
        view.onMessage(message);
    }

}
