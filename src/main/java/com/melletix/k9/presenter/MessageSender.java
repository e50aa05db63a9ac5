package com.melletix.k9.presenter;

import android.text.TextUtils;

import com.melletix.k9.contract.SeptetSink;
import com.melletix.k9.contract.LargeSink;
import com.melletix.k9.contract.StringJsonSink;
import com.melletix.k9.webapi.MediaUploadHandler;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is responsible to handle sending messages according to user group list
 */
public class MessageSender implements LargeSink {
    private StringJsonSink view;
    private SeptetSink client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public MessageSender(StringJsonSink view) {
        this.view = view;
        client = new MediaUploadHandler(this);
    }

    @Override
    public void onStringF(String message) {
        view.hideProgress();
        view.onStringI(message);
    }

    @Override
    public void onJsonAy(JSONObject json) {
        view.hideProgress();
        try {

            // An empty "message" field is replaced by an empty array
            if (json != null && TextUtils.isEmpty(json.optString("message"))) {
                json.put("message", new JSONArray());
            }
            view.onJsonBc(json);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onSextetA(String eid, String password, String caption, String jsonstring, String imgPath, String source) {
        view.showProgress();
        client.onSeptetA(eid, password, caption, jsonstring, imgPath, source, "picture");
    }

    @Override
    public void onSextetB(String eid, String password, String caption, String jsonstring, String imgPath, String source) {
        view.showProgress();
        client.onSeptetA(eid, password, caption, jsonstring, imgPath, source, "text");
    }

    @Override
    public void onPairI(String mobileNumber, String eid) {
        view.showProgress();
        try {
            JSONObject obj = new JSONObject();
            obj.put("flag", "allGrp");
            obj.put("eid", eid);
            obj.put("mn", mobileNumber);
            obj.put("key", HashUtils.sha256Hex("allGrp" + eid + mobileNumber));
            obj.put("source", "mo");

            client.onJsonBd(obj);
        } catch (Exception e) {
            e.printStackTrace();
            view.hideProgress();
        }


    }

    @Override
    public void onSextetC(String eid, String password, String caption, String jsonstring, String imgPath, String source) {
        view.showProgress();
        client.onSeptetA(eid, password, caption, jsonstring, imgPath, source, "audio");
    }

    @Override
    public void onError(String message) {
        view.hideProgress();
        view.onMessage(message);
    }


    @Override
    public void onStringG(String message) {
        view.hideProgress();
        view.onStringJ(message);
    }

    @Override
    public void onStringH(String message) {
        view.hideProgress();
        view.onStringK(message);
    }



}
