package com.melletix.k9.presenter;

import com.melletix.k9.contract.EmailAliasRequests;
import com.melletix.k9.contract.JsonEventSinkB;
import com.melletix.k9.contract.JsonReceiver;
import com.melletix.k9.webapi.SignupMailHandler;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

public class AliasPresenter implements EmailAliasRequests{

    private JsonEventSinkB view;
    private JsonReceiver api;

    public AliasPresenter(JsonEventSinkB view){
        this.view = view;
        this.api = new SignupMailHandler(this);
    }

    @Override
    public void onAddEmailAliasReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onJsonD(jsonObject);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void addEmailAlias(String eid, String emailAlias) {

        view.showProgress();
        try{
            JSONObject json = new JSONObject();
            json.put("flag", "addAlias");
            json.put("source", "mo");
            json.put("emailAlias", emailAlias);
            json.put("eid", eid);

            String key = HashUtils.sha256Hex(json.getString("flag") + eid + emailAlias);
            json.put("key", key);
            json.put("encr", true);

            api.onJson(json);

        }catch (Exception ex){
            ex.printStackTrace();
            view.hideProgress();
        }
    }
}
