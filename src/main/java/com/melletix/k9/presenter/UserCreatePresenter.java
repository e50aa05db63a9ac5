package com.melletix.k9.presenter;

import com.melletix.k9.contract.JsonEventSinkD;
import com.melletix.k9.contract.CreateUserListener;
import com.melletix.k9.contract.QuintSink;
import com.melletix.k9.webapi.CreateUserClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

public class UserCreatePresenter implements QuintSink{

    private JsonEventSinkD view;
    private CreateUserListener api;

    public UserCreatePresenter(JsonEventSinkD view) {
        this.view = view;
        this.api = new CreateUserClient(this);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void onJsonI(JSONObject jsonObject) {
        view.hideProgress();
        view.onJsonM(jsonObject);
    }

    @Override
    public void onQuintA(String mail, String mobile, String displayName, String stdCode, String landline) {

        view.showProgress();
        try{

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "cu");
            jsonObject.put("un", mail);
            jsonObject.put("dn", displayName);
            jsonObject.put("mn", mobile);
            jsonObject.put("stdc", stdCode);
            jsonObject.put("lln", landline);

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
    public void onTripleB(String mail, String altId, String displayName) {
        view.showProgress();

        try{

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "cu1");
            jsonObject.put("un", mail);
            jsonObject.put("pwd", "");
            jsonObject.put("dn", displayName);
            jsonObject.put("altId", altId);
            jsonObject.put("source", "mo");

            String key = HashUtils.sha256Hex("cu1" + mail + displayName + altId);

            jsonObject.put("key", key);
            jsonObject.put("encr", true);

            api.sendCreateUserForEmailRequest(jsonObject);

        }catch (Exception ex){
            ex.printStackTrace();
            view.hideProgress();
        }
    }

    @Override
    public void onJsonH(JSONObject jsonObject) {
        view.hideProgress();
        view.onJsonM(jsonObject);
    }
}
