package com.melletix.k9.presenter;

import com.melletix.k9.contract.OtpRequestInteractor;
import com.melletix.k9.contract.OtpRequestPresenter;
import com.melletix.k9.contract.OtpRequestView;
import com.melletix.k9.mvp.webapi.AdminDataHandler;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to request for OTP verification.
 */
public class OtpRequestHandler implements OtpRequestPresenter {
    private OtpRequestView view;
    private OtpRequestInteractor client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public OtpRequestHandler(OtpRequestView view) {
        this.view = view;
        client = new AdminDataHandler(this);
    }


    @Override
    public void requestOtp(String email, String mobileNumber) {
        try {
            view.onStart();

            String hashKey = HashUtils.sha256Hex("skotp" + email + mobileNumber + "mo");
            String encryptedHashKey = AesCrypto.encrypt(hashKey);

            JSONObject otpObject = new JSONObject();
            otpObject.put("flag", "skotp");
            otpObject.put("mn", mobileNumber);
            otpObject.put("em", email);
            otpObject.put("dt", "mo");
            otpObject.put("key", HashUtils.sha256Hex("skotp" + mobileNumber + email + "mo"));

            // The whole request is sent encrypted under the "var" field
            String encryptedString = AesCrypto.encrypt(otpObject.toString());
            JSONObject sendJSON = new JSONObject().put("var", encryptedString);
            client.requestOtp(sendJSON);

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
    public void onOtpResponse(JSONObject json) {
        view.onStop();
        view.showOtpResponse(json);
    }
}
