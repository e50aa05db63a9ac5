/*
 * Sends a mobile-number update through MobileNumberUpdateClient and passes the reply, or an error
 * message, back to the verify-OTP view, hiding its progress in either case.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.SecretKeeperVerifyOtpView;
import com.melletix.k9.contract.MobileNumberUpdateListener;
import com.melletix.k9.contract.MobileNumberUpdateRequests;
import com.melletix.k9.webapi.MobileNumberUpdateClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

public class MobileNumberUpdatePresenter implements MobileNumberUpdateRequests {

    private SecretKeeperVerifyOtpView view;
    private MobileNumberUpdateListener api;

    public MobileNumberUpdatePresenter(SecretKeeperVerifyOtpView view){
        this.view = view;
        this.api = new MobileNumberUpdateClient(this);
    }


    @Override
    public void onMobileNumberUpdateReply(JSONObject jsonObject) {

        view.hideProgress();
        view.onMobileNumberUpdated(jsonObject);

    }

    @Override
    public void updateMobileNumber(String mobile, String eid) {
        try {
            view.showProgress();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "umn");
            jsonObject.put("mn", mobile);
            jsonObject.put("eid", eid);
            jsonObject.put("source", "mo");

            // The flag is read back from the body, so the key and the field always agree. The
            // hashed order is flag, email id, number, then the fixed source value mo, which
            // differs from the order in which the fields are put.
            String key = HashUtils.sha256Hex(jsonObject.getString("flag") + eid + mobile + "mo");
            jsonObject.put("key", key);

            api.sendAddMobileRequest(jsonObject);

        }catch(Exception ex){
            view.hideProgress();
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }
}
