package com.melletix.k9.presenter;

import com.melletix.k9.contract.StopRequestInteractor;
import com.melletix.k9.contract.StopRequestPresenter;
import com.melletix.k9.contract.StopRequestView;
import com.melletix.k9.webapi.UserSignupClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to handle OTP, initialization, update and whitelist requests.
 */
public class StopRequestHandler implements StopRequestPresenter {
    private StopRequestView view;
    private StopRequestInteractor client;
    private String signupAlias;

    /**
     * Constructor
     *
     * @param view the view
     */
    public StopRequestHandler(StopRequestView view) {
        this.view = view;
        client = new UserSignupClient(this);
    }

    @Override
    public void sendOtp(String mobileNumber, String email) {
        try {
            view.onStart();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "sotp");
            jsonObject.put("mn", mobileNumber);
            jsonObject.put("dn", email);
            jsonObject.put("key", HashUtils.sha256Hex("sotp" + mobileNumber + email));
            jsonObject.put("encr", true);
            client.sendOtp(jsonObject);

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
    public void onUpdateResponse(JSONObject json) {
        view.onStop();
        view.showUpdateResponse(json, signupAlias);
    }

    @Override
    public void initialize(String mobileNumber, String deviceName) {
        try {
            view.onStart();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "intl");
            jsonObject.put("mn", mobileNumber);
            jsonObject.put("dn", deviceName);
            jsonObject.put("key", HashUtils.sha256Hex("intl" + mobileNumber + deviceName));
            jsonObject.put("encr", true);
            client.initialize(jsonObject);

        } catch (Exception e) {
            view.onStop();
            e.printStackTrace();
        }

    }

    @Override
    public void onInitResponse(JSONObject json) {
        view.onStop();

        view.showInitResponse(json);
    }

    @Override
    public void updateUser(String email, String mobileNumber, String signupAlias) {
        try {
            this.signupAlias = signupAlias;

            view.onStart();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "up");
            jsonObject.put("eid", email);
            jsonObject.put("mn", mobileNumber);
            jsonObject.put("nmn", signupAlias);
            jsonObject.put("key", HashUtils.sha256Hex("up" + email + mobileNumber + signupAlias));
            client.updateUser(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
            view.onStop();
        }

    }

    @Override
    public void onError(String message) {
        view.onStop();
        view.onMessage(message);
    }

    @Override
    public void onWhitelistResponse(JSONObject json) {
        view.onStop();

        view.showWhitelistResponse(json);

    }


    @Override
    public void checkWhitelist(String mobileNumber) {
        try {
            view.onStart();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "wl");
            jsonObject.put("mn", mobileNumber);
            jsonObject.put("key", HashUtils.sha256Hex("wl" + mobileNumber));
            jsonObject.put("encr", true);

            client.checkWhitelist(jsonObject);
        } catch (Exception e) {
            view.onStop();
            e.printStackTrace();
        }
    }

}
