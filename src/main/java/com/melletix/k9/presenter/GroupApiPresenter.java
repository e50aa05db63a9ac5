/*
 * Backs the channel list screen, which shows channels the user created and channels the user is
 * tuned to, and lets the user leave a tuned channel. Each request method shows progress, builds a
 * flagged JSON body with a hashed key, and sends it through the AllChannelsClient made in the
 * constructor. Every reply or error callback hides the progress first. Removal keeps a
 * caller-supplied code in requestType, which is shared between the request and its reply.
 * Created-channel replies get their "message" field normalised before the view sees it.
 */
package com.melletix.k9.presenter;

import android.text.TextUtils;

import com.melletix.k9.contract.AllChannelsRequests;
import com.melletix.k9.contract.AllChannelsView;
import com.melletix.k9.contract.AllChannelsListener;
import com.melletix.k9.webapi.AllChannelsClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupApiPresenter implements AllChannelsRequests {

    private AllChannelsView view;
    private AllChannelsListener api;
    /**
     * Holds the requestCode from the latest removeTunedChannel call. The removal reply reports
     * whatever value is stored here when it arrives, so an overlapping second removal would
     * overwrite the first one's code.
     */
    private int requestType;

    public GroupApiPresenter(AllChannelsView view){
        this.view = view;
        this.api = new AllChannelsClient(this);
    }

    @Override
    public void onTunedChannelsReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onTunedChannelsLoaded(jsonObject);

    }

    @Override
    public void requestCreatedChannels(String mobile, String eid) {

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
    public void removeTunedChannel(String mobile, String eid, String groupName, int requestCode) {

        // This is stored before the request is built, so the code is kept even when building
        // fails. It is then reported with the next removal reply.
        requestType = requestCode;

        try {
            view.showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "removeUsersInGrp");
            jsonObject.put("eid", eid);
            jsonObject.put("mn", mobile);
            jsonObject.put("grpnm", groupName);
            // The user's own eid fills "ugrp" too, which is why eid appears twice in the hashed
            // input below.
            jsonObject.put("ugrp", eid);

            // For eid "e", mobile "m" and group "g", the input is "removeUsersInGrpemge". Source
            // is not included.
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
    public void onRemoveTunedChannelReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onTunedChannelRemoved(jsonObject, requestType);
    }

    @Override
    public void requestTunedChannels(String mobile, String eid) {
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

    /**
     * Progress is hidden before normalisation, so it ends even if normalisation throws. In that
     * case onCreatedChannelsLoaded is skipped, because the exception lands in the catch.
     */
    @Override
    public void onCreatedChannelsReply(JSONObject jsonObject) {

        view.hideProgress();
        try {
            // A null reply is passed through to the view as-is.
            if(jsonObject != null) {
                // optString yields an empty string when "message" is missing or empty. It yields
                // the array's text when "message" is already an array, so such arrays are left
                // untouched. For example, {"message":""} becomes {"message":[]}, which gives the
                // view an array in every non-null case.
                String message = jsonObject.optString("message");
                if (TextUtils.isEmpty(message)) {
                    jsonObject.put("message", new JSONArray());
                }
            }
            view.onCreatedChannelsLoaded(jsonObject);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
