/*
 * Saves one secret on the server. The session data and its update time are wrapped, the request is
 * keyed and encrypted with AES, and SecretSaveClient sends it, reporting back to the add-secret
 * view through the reply and error callbacks.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.SecretKeeperAddSecretView;
import com.melletix.k9.contract.SecretSaveListener;
import com.melletix.k9.contract.SecretSaveRequests;
import com.melletix.k9.webapi.SecretSaveClient;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

public class SecretSavePresenter implements SecretSaveRequests{

    private SecretKeeperAddSecretView view;
    private SecretSaveListener api;

    public SecretSavePresenter(SecretKeeperAddSecretView view){
        this.view = view;
        this.api = new SecretSaveClient(this);
    }

    @Override
    public void onSaveSecretOnServerReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onSecretSaved(jsonObject);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void saveSecretOnServer(String fromMail, String sn, String sessionData, String sessionId, String updatedAt) {

        try{

            view.showProgress();

            // This inner object is serialized to a string before it is put under sd, so the outer
            // object carries sd as JSON text, not as a nested object.
            JSONObject sd = new JSONObject();
            sd.put("sd", sessionData);
            sd.put("update_At", updatedAt);

            // The key hashes the raw session data, not the wrapped sd text. The parts are joined
            // as flag, session id, data, email, mo, then sn, and the hex digest is encrypted with
            // AES.
            String key = AesCrypto.encrypt(HashUtils.sha256Hex("skssd" + sessionId + sessionData + fromMail + "mo" + sn));

            JSONObject json = new JSONObject();
            json.put("sid", sessionId);
            json.put("flag", "skssd");
            json.put("sd", sd.toString());
            json.put("em", fromMail);
            json.put("dt", "mo");
            json.put("sn", sn);
            json.put("key", key);

            String content = json.toString();

            // the whole request is sent encrypted in a single "var" field
            String crptJson = AesCrypto.encrypt(content);
            JSONObject object = new JSONObject();
            object.put("var", crptJson);

            api.sendSaveSecretRequest(object);

        }catch(Exception ex){
            view.hideProgress();
            ex.printStackTrace();
        }

    }
}
