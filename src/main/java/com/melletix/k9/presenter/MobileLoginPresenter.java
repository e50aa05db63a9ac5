/*
 * Builds the JSON bodies for four mobile sign-in requests and hands them to a UserSignupClient,
 * which calls back into this presenter with the reply or an error. Each request shows the view's
 * progress first. Every reply and onError hide it again, and a failure while building a body hides
 * it at once. Each body carries a flag value and a key, which is the hex SHA-256 of that flag
 * followed by the request's values.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.MobileLoginView;
import com.melletix.k9.contract.MobileLoginListener;
import com.melletix.k9.contract.MobileLoginRequests;
import com.melletix.k9.webapi.UserSignupClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to handle OTP, initialization, update and whitelist requests.
 */
public class MobileLoginPresenter implements MobileLoginRequests {
    private MobileLoginView view;
    private MobileLoginListener client;
    /**
     * Alias from the last requestUpdate call, handed to the view with the update reply, so
     * requestUpdate must run before its reply arrives.
     */
    private String signupAlias;

    /**
     * Constructor
     *
     * @param view the view
     */
    public MobileLoginPresenter(MobileLoginView view) {
        this.view = view;
        client = new UserSignupClient(this);
    }

    @Override
    public void requestSmsOtp(String mobileNumber, String email) {
        try {
            view.showProgress();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "sotp");
            jsonObject.put("mn", mobileNumber);
            jsonObject.put("dn", email);
            // The hashed string joins the flag and the values with no separator, in the order they
            // are put: "sotp", then the mobile number, then the email. Changing a value or the
            // order changes the key.
            jsonObject.put("key", HashUtils.sha256Hex("sotp" + mobileNumber + email));
            jsonObject.put("encr", true);
            client.sendSmsOtpRequest(jsonObject);

        } catch (Exception e) {
            view.hideProgress();
            e.printStackTrace();
        }


    }

    @Override
    public void onRequestSmsOtpReply(JSONObject json) {
        view.hideProgress();

        view.onSmsOtpSent(json);
    }

    @Override
    public void onRequestUpdateReply(JSONObject json) {
        view.hideProgress();
        view.onUpdateAnswered(json, signupAlias);
    }

    @Override
    public void lookUpUserOfNumber(String mobileNumber, String deviceName) {
        try {
            view.showProgress();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "intl");
            jsonObject.put("mn", mobileNumber);
            jsonObject.put("dn", deviceName);
            // Same scheme, with the intl flag and the device name last.
            jsonObject.put("key", HashUtils.sha256Hex("intl" + mobileNumber + deviceName));
            jsonObject.put("encr", true);
            client.sendAccountLookupRequest(jsonObject);

        } catch (Exception e) {
            view.hideProgress();
            e.printStackTrace();
        }

    }

    @Override
    public void onLookUpUserOfNumberReply(JSONObject json) {
        view.hideProgress();

        view.onUserOfNumberLookedUp(json);
    }

    @Override
    public void requestUpdate(String email, String mobileNumber, String signupAlias) {
        try {
            // Stored before anything can fail, so the alias is set even when building the body
            // fails.
            this.signupAlias = signupAlias;

            view.showProgress();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "up");
            jsonObject.put("eid", email);
            jsonObject.put("mn", mobileNumber);
            jsonObject.put("nmn", signupAlias);
            // Hashes four parts in field order: flag, email, number and alias. Unlike the other
            // requests, this body has no encr field.
            jsonObject.put("key", HashUtils.sha256Hex("up" + email + mobileNumber + signupAlias));
            client.sendUpdateRequest(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
            view.hideProgress();
        }

    }

    @Override
    public void onError(String message) {
        view.hideProgress();
        view.onMessage(message);
    }

    @Override
    public void onCheckWhitelistReply(JSONObject json) {
        view.hideProgress();

        view.onWhitelistChecked(json);

    }


    @Override
    public void checkWhitelist(String mobileNumber) {
        try {
            view.showProgress();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "wl");
            jsonObject.put("mn", mobileNumber);
            // For a number such as 9876543210, the key is the hex SHA-256 of "wl9876543210".
            jsonObject.put("key", HashUtils.sha256Hex("wl" + mobileNumber));
            jsonObject.put("encr", true);

            client.sendWhitelistCheckRequest(jsonObject);
        } catch (Exception e) {
            view.hideProgress();
            e.printStackTrace();
        }
    }

}
