/*
 * Requests a one-time password by email. requestMailOtp shows progress, builds a flagged JSON body
 * that includes fixed app name and version fields plus a hashed key, and sends it through the
 * MailOtpClient created in the constructor with this presenter as its callback.
 * onRequestMailOtpReply and onError hide the progress and pass the result or message to the view.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.MailOtpView;
import com.melletix.k9.contract.MailOtpListener;
import com.melletix.k9.contract.MailOtpRequests;
import com.melletix.k9.webapi.MailOtpClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

public class OtpPresenter implements MailOtpRequests{

    private MailOtpView view;
    private MailOtpListener api;

    public OtpPresenter(MailOtpView view){
        this.view = view;
        this.api = new MailOtpClient(this);
    }

    @Override
    public void onRequestMailOtpReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onMailOtpSent(jsonObject);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void requestMailOtp(String mail, String displayName, String otpMode) {
        try {
            view.showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "sendotpmail2");
            jsonObject.put("appnm", "ExampleMail");
            jsonObject.put("appver", "151");
            jsonObject.put("altId", mail);
            jsonObject.put("dn", displayName);
            jsonObject.put("oflg", otpMode);
            jsonObject.put("source", "mo");

            // The literal prefix is flag + appnm + appver joined together. The otpMode value in
            // "oflg" is left out of the hash. For mail "a@b" and name "Al", the input is
            // "sendotpmail2ExampleMail151a@bAlmo".
            String key = HashUtils.sha256Hex("sendotpmail2ExampleMail151" + mail + displayName + "mo");

            jsonObject.put("key", key);
            jsonObject.put("encr", true);

            api.sendMailOtpRequest(jsonObject);
        }catch(Exception ex){
            view.hideProgress();
            ex.printStackTrace();
        }
    }
}
