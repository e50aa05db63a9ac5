/*
 * Builds an encrypted request for a passkey-reset OTP, passes it to a web client, and reports the
 * result back to the login view. requestPasskeyResetOtp shows progress before sending. The reply
 * and error callbacks hide that progress again.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.SecretKeeperLoginView;
import com.melletix.k9.contract.PasskeyResetOtpListener;
import com.melletix.k9.contract.PasskeyResetOtpRequests;
import com.melletix.k9.webapi.PasskeyResetOtpClient;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to request for OTP verification.
 */
public class OtpRequestHandler implements PasskeyResetOtpRequests {
    private SecretKeeperLoginView view;
    private PasskeyResetOtpListener client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public OtpRequestHandler(SecretKeeperLoginView view) {
        this.view = view;
        // The client is given this handler, which implements the callback methods below.
        client = new PasskeyResetOtpClient(this);
    }


    @Override
    public void requestPasskeyResetOtp(String email, String mobileNumber) {
        try {
            view.showProgress();

            // The hash joins the fixed tag, number, email and device value in the same order as
            // the fields below, and travels encrypted as "key".
            String hashKey = HashUtils.sha256Hex("skotp" + mobileNumber + email + "mo");
            String encryptedHashKey = AesCrypto.encrypt(hashKey);

            JSONObject otpObject = new JSONObject();
            otpObject.put("flag", "skotp");
            otpObject.put("mn", mobileNumber);
            otpObject.put("em", email);
            otpObject.put("dt", "mo");
            otpObject.put("key", encryptedHashKey);

            // The whole request is sent encrypted under the "var" field
            String encryptedString = AesCrypto.encrypt(otpObject.toString());
            JSONObject sendJSON = new JSONObject().put("var", encryptedString);
            client.sendPasskeyResetOtpRequest(sendJSON);

        } catch (Exception e) {
            // A failure while hashing, encrypting or building JSON clears the progress shown
            // above, but unlike onError it sends the view no message.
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
    public void onRequestPasskeyResetOtpReply(JSONObject json) {
        view.hideProgress();
        view.onResetOtpSent(json);
    }
}
