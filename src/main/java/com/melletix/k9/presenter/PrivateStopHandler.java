package com.melletix.k9.presenter;

import com.melletix.k9.contract.PrivateStopInteractor;
import com.melletix.k9.contract.PrivateStopPresenter;
import com.melletix.k9.contract.PrivateStopView;
import com.melletix.k9.webapi.SignupQueryClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to send Private Stop details to the server
 */
public class PrivateStopHandler implements PrivateStopPresenter {
    private PrivateStopView view;
    private PrivateStopInteractor client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public PrivateStopHandler(PrivateStopView view) {
        this.view = view;
        client = new SignupQueryClient(this);
    }

    @Override
    public void onPrivateStopResponse(JSONObject json) {
        view.onStop();
        view.showPrivateStopResponse(json);
    }

    @Override
    public void requestPrivateStop(String mobileNumber, String deviceName) {
        try {
            view.onStart();

            JSONObject object = new JSONObject();
            object.put("flag", "sotp");
            object.put("mn", mobileNumber);
            object.put("dn", deviceName);
            object.put("ut", "pm");
            object.put("key", HashUtils.sha256Hex("sotp" + mobileNumber + deviceName));
            object.put("encr", true);

            client.requestPrivateStop(object);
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
