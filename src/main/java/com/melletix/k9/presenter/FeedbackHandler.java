package com.melletix.k9.presenter;

import com.melletix.k9.contract.FeedbackInteractor;
import com.melletix.k9.contract.FeedbackPresenter;
import com.melletix.k9.contract.FeedbackView;
import com.melletix.k9.webapi.SmsReportClient;
import com.melletix.k9.utility.crypto.HashUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class is responsible to send feedback details
 */
public class FeedbackHandler implements FeedbackPresenter {
    private FeedbackView view;
    private FeedbackInteractor client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public FeedbackHandler(FeedbackView view) {
        this.view = view;
        client = new SmsReportClient(this);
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
    public void onError(String message) {
        view.onStop();
        view.onMessage(message);
    }

    @Override
    public void sendFeedback(String mobileNumber, String message, String versionCode) {
        view.onStart();
        try {

            Map<String, String> params = new HashMap<>();
            params.put("mn", mobileNumber);
            params.put("msg", message);
            params.put("source", "android");
            params.put("version", versionCode);

            client.sendFeedback(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFeedbackResult(String message) {
        view.showFeedbackResult(message);
    }


}
