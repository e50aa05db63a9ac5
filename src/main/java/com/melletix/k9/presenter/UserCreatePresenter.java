/*
 * Creates a user account by one of two routes: keyed to a mobile number, or keyed to an alternate
 * email. Each create method shows progress, builds a flagged JSON body with a hashed key and the
 * "encr" flag, and sends it through the CreateUserClient built in the constructor. Both reply
 * callbacks forward to the same view method, onUserCreated, and onError reports failures. Every
 * path ends with hideProgress.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.CreateUserView;
import com.melletix.k9.contract.CreateUserListener;
import com.melletix.k9.contract.CreateUserRequests;
import com.melletix.k9.webapi.CreateUserClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

public class UserCreatePresenter implements CreateUserRequests{

    private CreateUserView view;
    private CreateUserListener api;

    public UserCreatePresenter(CreateUserView view) {
        this.view = view;
        this.api = new CreateUserClient(this);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void onCreateUserForAlternateEmailReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onUserCreated(jsonObject);
    }

    @Override
    public void createUserForMobile(String mail, String mobile, String displayName, String stdCode, String landline) {

        view.showProgress();
        try{

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "cu");
            jsonObject.put("un", mail);
            jsonObject.put("dn", displayName);
            jsonObject.put("mn", mobile);
            jsonObject.put("stdc", stdCode);
            jsonObject.put("lln", landline);

            // The STD code and landline are sent but excluded from the hash, and this route sends
            // no "source" field. For mail "u", name "N" and mobile "9", the input is "cuuN9".
            String key = HashUtils.sha256Hex("cu" + mail + displayName + mobile);

            jsonObject.put("key", key);
            jsonObject.put("encr", true);

            api.sendCreateUserForMobileRequest(jsonObject);

        }catch (Exception ex){
            ex.printStackTrace();
            view.hideProgress();
        }
    }

    @Override
    public void createUserForAlternateEmail(String mail, String altId, String displayName) {
        view.showProgress();

        try{

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "cu1");
            jsonObject.put("un", mail);
            jsonObject.put("pwd", "");
            jsonObject.put("dn", displayName);
            jsonObject.put("altId", altId);
            jsonObject.put("source", "mo");

            // The hash input is flag, mail, display name, then altId. Neither "pwd" nor "source"
            // takes part. For example, "cu1" + "u" + "N" + "a@x" gives "cu1uNa@x".
            String key = HashUtils.sha256Hex("cu1" + mail + displayName + altId);

            jsonObject.put("key", key);
            jsonObject.put("encr", true);

            api.sendCreateUserForEmailRequest(jsonObject);

        }catch (Exception ex){
            ex.printStackTrace();
            view.hideProgress();
        }
    }

    /**
     * This gives the same view call as the alternate-email reply, so the view cannot tell from the
     * callback alone which route created the user.
     */
    @Override
    public void onCreateUserForMobileReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onUserCreated(jsonObject);
    }
}
