/*
 * Sets an alternate email for an eid. setAlternateEmail shows progress, builds a flagged JSON body
 * with a hashed key, and hands it to the AlternateEmailClient created in the constructor with this
 * presenter as its callback. The result comes back through onSetAlternateEmailReply or onError,
 * which hide the progress and forward to the view.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.AlternateEmailView;
import com.melletix.k9.contract.AlternateEmailRequests;
import com.melletix.k9.contract.AlternateEmailListener;
import com.melletix.k9.webapi.AlternateEmailClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

public class FindEidPresenter implements AlternateEmailRequests{

    private AlternateEmailView view;
    private AlternateEmailListener api;

    public FindEidPresenter(AlternateEmailView view){
        this.view = view;
        this.api = new AlternateEmailClient(this);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void onSetAlternateEmailReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onAlternateEmailSet(jsonObject);
    }

    @Override
    public void setAlternateEmail(String eid, String mail) {

        view.showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "faeid");
            jsonObject.put("altId", mail);
            jsonObject.put("eid", eid);
            jsonObject.put("source", "mo");
            // The hash order is flag, mail, eid, source, which differs from the put order above.
            // For mail "m@x" and eid "3" the input is "faeidm@x3mo".
            String key = HashUtils.sha256Hex("faeid" + mail + eid + "mo");
            jsonObject.put("key", key);
            jsonObject.put("encr", true);

            api.sendAddAlternateEmailRequest(jsonObject);
        } catch (Exception ex) {
            ex.printStackTrace();
            view.hideProgress();
        }
    }
}
