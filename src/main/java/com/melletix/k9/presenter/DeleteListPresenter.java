/*
 * Requests the delete list for an eid and mobile number. requestDeleteList shows progress, builds
 * a flagged JSON body with a hashed key, and passes it to the DeleteListClient built in the
 * constructor with this presenter as its callback. The client's reply or error comes back through
 * onRequestDeleteListReply or onError, and each of these hides the progress before informing the
 * view.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.DeleteListView;
import com.melletix.k9.contract.DeleteListListener;
import com.melletix.k9.contract.DeleteListRequests;
import com.melletix.k9.webapi.DeleteListClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteListPresenter implements DeleteListRequests{

    private DeleteListView view;
    private DeleteListListener api;

    public DeleteListPresenter(DeleteListView view){
        this.view = view;
        this.api = new DeleteListClient(this);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void onRequestDeleteListReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onDeleteListLoaded(jsonObject);
    }

    @Override
    public void requestDeleteList(String eid, String mobileNumber) {

        try {
            view.showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "dl");
            jsonObject.put("eid", eid);
            jsonObject.put("mn", mobileNumber);
            // The hashed input is the flag, then eid, then mobile number, joined without
            // separators. For example, eid "5" and number "98" give "dl598".
            String key = HashUtils.sha256Hex("dl" + eid + mobileNumber);
            jsonObject.put("key", key);

            api.sendDeleteListRequest(jsonObject);

        }catch (JSONException ex){
            ex.printStackTrace();
            view.hideProgress();
        }
    }


}
