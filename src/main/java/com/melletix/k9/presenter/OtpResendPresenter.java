/*
 * Builds a request to send the SMS OTP again and hands it to OtpResendClient, whose reply or error
 * comes back through this presenter to the view, with the progress hidden.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.OtpResendView;
import com.melletix.k9.contract.OtpResendListener;
import com.melletix.k9.contract.OtpResendRequests;
import com.melletix.k9.webapi.OtpResendClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to send the SMS OTP again.
 */
public class OtpResendPresenter implements OtpResendRequests {
    private OtpResendView view;
    private OtpResendListener client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public OtpResendPresenter(OtpResendView view) {
        this.view = view;
        client = new OtpResendClient(this);
    }

    @Override
    public void onResendSmsOtpReply(JSONObject json) {
        view.hideProgress();
        view.onSmsOtpResent(json);
    }

    @Override
    public void resendSmsOtp(String mobileNumber, String deviceName) {
        try {
            view.showProgress();

            JSONObject object = new JSONObject();
            object.put("flag", "sotp");
            object.put("mn", mobileNumber);
            object.put("dn", deviceName);
            object.put("ut", "pm");
            // The key covers only the flag, the number and the device name, as in
            // MobileLoginPresenter's first OTP request; the extra ut field is sent but not hashed.
            object.put("key", HashUtils.sha256Hex("sotp" + mobileNumber + deviceName));
            object.put("encr", true);

            client.sendOtpResendRequest(object);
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
