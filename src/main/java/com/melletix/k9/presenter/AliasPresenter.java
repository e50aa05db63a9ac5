/*
 * Adds an email alias to an account. addEmailAlias shows progress, builds a JSON request with a
 * hashed "key" and hands it to the EmailAliasClient made in the constructor, which gets this
 * presenter as its callback. The client answers through onAddEmailAliasReply or onError. Both hide
 * the progress before passing the result to the view, so every request that shows progress also
 * ends with hideProgress.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.EmailAliasRequests;
import com.melletix.k9.contract.EmailAliasView;
import com.melletix.k9.contract.EmailAliasListener;
import com.melletix.k9.webapi.EmailAliasClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

public class AliasPresenter implements EmailAliasRequests{

    private EmailAliasView view;
    private EmailAliasListener api;

    public AliasPresenter(EmailAliasView view){
        this.view = view;
        this.api = new EmailAliasClient(this);
    }

    @Override
    public void onAddEmailAliasReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onAliasAdded(jsonObject);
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

            // The flag is read back from the JSON, so for eid "7" and alias "a@x" the hashed input
            // is "addAlias7a@x". Neither "source" nor "encr" is part of it.
            String key = HashUtils.sha256Hex(json.getString("flag") + eid + emailAlias);
            json.put("key", key);
            json.put("encr", true);

            api.sendAddAliasRequest(json);

        }catch (Exception ex){
            ex.printStackTrace();
            view.hideProgress();
        }
    }
}
