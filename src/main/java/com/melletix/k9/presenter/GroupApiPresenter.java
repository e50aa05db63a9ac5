package com.melletix.k9.presenter;

import android.text.TextUtils;

import com.melletix.k9.contract.IndexedSink;
import com.melletix.k9.contract.JsonIndexSink;
import com.melletix.k9.contract.AllChannelsListener;
import com.melletix.k9.webapi.AllChannelsClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupApiPresenter implements IndexedSink {

    private JsonIndexSink view;
    private AllChannelsListener api;
    private int requestType;

    public GroupApiPresenter(JsonIndexSink view){
        this.view = view;
        this.api = new AllChannelsClient(this);
    }

    @Override
    public void onJsonCf(JSONObject jsonObject) {
        view.hideProgress();
        view.onJsonCd(jsonObject);

    }

    @Override
    public void onPairP(String mobile, String eid) {

        try {
            view.showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "allGrp");
            jsonObject.put("eid", eid);
            jsonObject.put("mn", mobile);

            String key = HashUtils.sha256Hex("allGrp" + eid + mobile);
            jsonObject.put("key", key);
            jsonObject.put("source", "mo");

            api.sendCreatedChannelsRequest(jsonObject);

        }catch (Exception ex){
            ex.printStackTrace();
            view.hideProgress();
        }
    }

    @Override
    public void onTripleIndex(String mobile, String eid, String groupName, int requestCode) {

        requestType = requestCode;

        try {
            view.showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "removeUsersInGrp");
            jsonObject.put("eid", eid);
            jsonObject.put("mn", mobile);
            jsonObject.put("grpnm", groupName);
            jsonObject.put("ugrp", eid);

            String key = HashUtils.sha256Hex("removeUsersInGrp" + eid + mobile + groupName + eid);

            jsonObject.put("key", key);
            jsonObject.put("source", "mo");

            api.sendRemoveTunedChannelRequest(jsonObject);

        }catch (Exception ex){
            ex.printStackTrace();
            view.hideProgress();
        }
    }


    @Override
    public void onJsonCg(JSONObject jsonObject) {
        view.hideProgress();
        view.onJsonIndex(jsonObject, requestType);
    }

    @Override
    public void onPairQ(String mobile, String eid) {
        try {
            view.showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "joinGrp");
            jsonObject.put("eid", eid);
            jsonObject.put("mn", mobile);

            String key = HashUtils.sha256Hex("joinGrp" + eid + mobile);
            jsonObject.put("key", key);
            jsonObject.put("source", "mo");

            api.sendTunedChannelsRequest(jsonObject);

        }catch (Exception ex){
            ex.printStackTrace();
            view.hideProgress();
        }
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void onJsonCh(JSONObject jsonObject) {

        view.hideProgress();
        try {
            if(jsonObject != null) {
                String message = jsonObject.optString("message");
                if (TextUtils.isEmpty(message)) {
                    jsonObject.put("message", new JSONArray());
                }
            }
            view.onJsonCe(jsonObject);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
