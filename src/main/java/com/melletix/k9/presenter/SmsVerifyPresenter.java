/*
 * Sends two kinds of requests for the view through an SmsReportClient and passes the replies back
 * to that view. The constructor gives the client this presenter, whose reply and onError methods
 * then update the view. Both requests show the view's progress indicator, and the lookup reply and
 * onError hide it again. The lookup body carries a SHA-256 hex key built from its own field
 * values.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.SmsVerifyView;
import com.melletix.k9.contract.SmsVerifyListener;
import com.melletix.k9.contract.SmsVerifyRequests;
import com.melletix.k9.webapi.SmsReportClient;
import com.melletix.k9.utility.crypto.HashUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class is responsible to look up the user of a verified number and to poll the SMS status.
 */
public class SmsVerifyPresenter implements SmsVerifyRequests {
    private SmsVerifyView view;
    private SmsVerifyListener client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public SmsVerifyPresenter(SmsVerifyView view) {
        this.view = view;
        // The client gets this presenter, so it can call back into the reply and error methods
        // below.
        client = new SmsReportClient(this);
    }

    @Override
    public void lookUpUserOfVerifiedNumber(String mobileNumber, String deviceName) {

        try {
            view.showProgress();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "intl");
            jsonObject.put("mn", mobileNumber);
            jsonObject.put("dn", deviceName);
            // The key is the SHA-256 hex of "intl", the number and the device name joined with no
            // separator, in that order, so changing the flag, a field or the order changes the
            // key; a null value joins as the text "null".
            jsonObject.put("key", HashUtils.sha256Hex("intl" + mobileNumber + deviceName));
            jsonObject.put("encr", true);

            client.sendVerifiedAccountRequest(jsonObject);
        } catch (Exception e) {
            // A failure while hashing, building or sending hides the progress shown above, and the
            // exception is only printed, so the view gets no message.
            view.hideProgress();
            e.printStackTrace();
        }

    }

    @Override
    public void onLookUpUserOfVerifiedNumberReply(JSONObject json) {
        view.hideProgress();
        view.onUserOfVerifiedNumberLookedUp(json);
    }

    @Override
    public void onError(String message) {
        view.hideProgress();
        view.onMessage(message);
    }

    @Override
    public void checkSmsStatus(String mobileNumber, String message, String versionCode) {
        view.showProgress();
        try {

            // Unlike the lookup, this request is a plain string map with no key, and its source is
            // fixed to "android".
            Map<String, String> params = new HashMap<>();
            params.put("mn", mobileNumber);
            params.put("msg", message);
            params.put("source", "android");
            params.put("version", versionCode);

            client.sendSmsStatusRequest(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckSmsStatusReply(String message) {
        view.onSmsStatusChecked(message);
    }


}
