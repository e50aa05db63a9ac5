package com.melletix.k9.presenter;

import com.melletix.k9.contract.AliasRequestInteractor;
import com.melletix.k9.contract.AliasRequestPresenter;
import com.melletix.k9.contract.AliasRequestView;
import com.melletix.k9.webapi.SignupCheckClient;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to request for Alias of an user.
 */
public class AliasRequestHandler implements AliasRequestPresenter {
    private AliasRequestView view;
    private AliasRequestInteractor client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public AliasRequestHandler(AliasRequestView view) {
        this.view = view;
        client = new SignupCheckClient(this);
    }

    @Override
    public void requestAlias(String eid, String mobileNumber) {

        try {
            view.onStart();
            String alias = "alc";
            String encryptionHash = alias + eid + mobileNumber + "mo";
            String hashKey = HashUtils.sha256Hex(encryptionHash);
            String encryptedHashKey = AesCrypto.encrypt(hashKey);

            JSONObject getAlias = new JSONObject();
            getAlias.put("flag", "alc");
            getAlias.put("eid", AesCrypto.encrypt(eid));
            getAlias.put("mn", AesCrypto.encrypt(mobileNumber));
            getAlias.put("source", AesCrypto.encrypt("mo"));
            getAlias.put("encr", true);
            getAlias.put("key", encryptedHashKey);

            client.requestAlias(getAlias);
        } catch (Exception e) {
            view.onStop();
            e.printStackTrace();
        }
    }

    @Override
    public void onAliasResponse(JSONObject json) {
        view.onStop();
        view.showAlias(json);

    }

    @Override
    public void onError(String message) {
        view.onStop();
        view.onMessage(message);
    }

}
