package com.melletix.k9.presenter;

import com.melletix.k9.contract.FourSink;
import com.melletix.k9.contract.JsonEventSinkG;
import com.melletix.k9.contract.NotificationSettingsListener;
import com.melletix.k9.webapi.NotificationSettingsClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

public class PnsPresenter implements FourSink{

    private JsonEventSinkG view;
    private NotificationSettingsListener api;

    public PnsPresenter(JsonEventSinkG view){
        this.view = view;
        this.api = new NotificationSettingsClient(this);
    }

    @Override
    public void onJsonT(JSONObject jsonObject) {
        view.hideProgress();
        view.onJsonX(jsonObject);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void onJsonU(JSONObject jsonObject) {
        view.hideProgress();
        view.onJsonY(jsonObject);
    }

    @Override
    public void onTripleD(String pns, String pnt, String eid) {
        view.showProgress();
        try{

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "pn");
            jsonObject.put("source", "mo");
            jsonObject.put("eid", eid);

            String key = HashUtils.sha256Hex(jsonObject.getString("flag") + eid + pnt + pns);

            jsonObject.put("key", key);
            jsonObject.put("pnt", pnt);
            jsonObject.put("pns", pns);
            jsonObject.put("encr", true);

            api.sendChangeSettingRequest(jsonObject);

        }catch (Exception ex){
            view.hideProgress();
            ex.printStackTrace();
        }
    }

    @Override
    public void onStringB(String eid) {

        view.showProgress();
        try{
            String s = "pns";
            String key = HashUtils.sha256Hex(s + eid);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "pns");
            jsonObject.put("source", "mo");
            jsonObject.put("eid", eid);

            jsonObject.put("key", key);
            jsonObject.put("encr", true);

            api.sendLoadSettingsRequest(jsonObject);

        }catch (Exception ex){
            view.hideProgress();
            ex.printStackTrace();
        }
    }
}
