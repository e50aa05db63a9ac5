/*
 * Checks whether a mobile number is already taken and requests a secret-keeper OTP, then passes
 * each reply or error to the view. The mobile check is sent as plain JSON with a hashed key. The
 * OTP request is protected twice: its hash key is AES-encrypted, then the whole JSON object is
 * encrypted and wrapped under "var". Every path that shows progress either hides it on failure or
 * waits for a callback, which hides it.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.SecretKeeperOtpView;
import com.melletix.k9.contract.SecretKeeperOtpListener;
import com.melletix.k9.contract.MobileVerifyRequests;
import com.melletix.k9.webapi.SecretKeeperOtpClient;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to handle events from the View and update the View based on the result from model on demand.
 */
public class MobileVerifyHandler implements MobileVerifyRequests {
    private SecretKeeperOtpView view;
    private SecretKeeperOtpListener client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public MobileVerifyHandler(SecretKeeperOtpView view) {
        this.view = view;
        client = new SecretKeeperOtpClient(this);
    }

    @Override
    public void onMobileCheckReply(JSONObject json) {
        view.hideProgress();
        view.onMobileChecked(json);
    }

    @Override
    public void checkMobileTaken(String mobileNumber) {
        try {
            view.showProgress();
            // The trailing "mo" is part of the hash as well as the "source" field, so both must
            // stay the same for the key to match.
            String key = HashUtils.sha256Hex("chkmn" + mobileNumber + "mo");
            JSONObject checkMobileJSON = new JSONObject();
            checkMobileJSON.put("flag", "chkmn");
            checkMobileJSON.put("mn", mobileNumber);
            checkMobileJSON.put("source", "mo");
            checkMobileJSON.put("key", key);
            client.sendMobileCheckRequest(checkMobileJSON);
        } catch (Exception e) {
            view.hideProgress();
            e.printStackTrace();
        }

    }

    @Override
    public void requestSecretKeeperOtp(String email, String mobileNumber) {
        try {
            view.showProgress();
            // The hash input puts the mobile number before the email, followed by "mo".
            String hashKey = HashUtils.sha256Hex("skotp" + mobileNumber + email + "mo");
            // The "key" field carries this encrypted hash, not the plain hex.
            String encryptedHashKey = AesCrypto.encrypt(hashKey);

            JSONObject otpObject = new JSONObject();
            otpObject.put("flag", "skotp");
            otpObject.put("mn", mobileNumber);
            otpObject.put("em", email);
            // Here "mo" is sent under "dt", not "source" as in checkMobileTaken.
            otpObject.put("dt", "mo");
            otpObject.put("key", encryptedHashKey);

            // The already-encrypted key is encrypted again as part of the whole object.
            String encryptedString = AesCrypto.encrypt(otpObject.toString());
            JSONObject sendJSON = new JSONObject().put("var", encryptedString);
            client.sendSecretKeeperOtpRequest(sendJSON);

        } catch (Exception e) {
            // A failure in hashing, encryption or JSON building means no request went out, so
            // progress is hidden here.
            view.hideProgress();
            e.printStackTrace();
        }

    }


    @Override
    public void onOtpRequestReply(JSONObject json) {
        view.hideProgress();
        view.onOtpSent(json);
    }

    @Override
    public void onError(String message) {
        view.hideProgress();
        view.onMessage(message);
    }

}
