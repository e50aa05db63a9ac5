/*
 * Drives the create-channel screen. requestExistingChannels loads the user's current channels, and
 * addChannel creates a new named channel. Both show progress, build a flagged JSON body with a
 * hashed key, and send it through the CreateChannelClient built in the constructor. Replies and
 * errors come back through the on...Reply and onError methods, which always hide the progress
 * first.
 */
package com.melletix.k9.presenter;

import android.text.TextUtils;

import com.melletix.k9.contract.CreateChannelView;
import com.melletix.k9.contract.CreateChannelListener;
import com.melletix.k9.contract.CreateChannelRequests;
import com.melletix.k9.webapi.CreateChannelClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupPresenter implements CreateChannelRequests{

    private CreateChannelView view;
    private CreateChannelListener api;

    public GroupPresenter(CreateChannelView view){
        this.view = view;
        this.api = new CreateChannelClient(this);
    }

    @Override
    public void onExistingChannelsReply(JSONObject jsonObject) {

        // Progress is hidden before any JSON work, so a failure below does not leave it showing.
        // Such a failure does skip onExistingChannelsLoaded, though.
        view.hideProgress();
        try {
            if(jsonObject != null) {
                String message = jsonObject.optString("message");
                // A missing or empty "message" is replaced with an empty JSONArray. An existing
                // array prints as non-empty text and is kept, so the view can treat "message" as
                // an array.
                if (TextUtils.isEmpty(message)) {
                    jsonObject.put("message", new JSONArray());
                }
            }
            view.onExistingChannelsLoaded(jsonObject);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void addChannel(String groupName, String eid, String mobile) {
        try {
            view.showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "addGrp");
            jsonObject.put("eid", eid);
            jsonObject.put("mn", mobile);
            jsonObject.put("grpnm", groupName);

            // The hash covers the flag, eid, mobile and group name in that order. For eid "1",
            // mobile "2" and name "news", the input is "addGrp12news".
            String key = HashUtils.sha256Hex("addGrp" + eid + mobile + groupName);
            jsonObject.put("key", key);
            jsonObject.put("source", "mo");

            api.sendCreateChannelRequest(jsonObject);

        }catch (Exception ex){
            ex.printStackTrace();
            view.hideProgress();
        }

    }

    @Override
    public void onAddChannelReply(JSONObject jsonObject) {
        view.hideProgress();
        view.onChannelCreated(jsonObject);
    }

    @Override
    public void onError(String msg) {
        view.hideProgress();
        view.onMessage(msg);
    }

    @Override
    public void requestExistingChannels(String mobile, String eid) {
        try {
            view.showProgress();
            JSONObject jsonObject = new JSONObject();
            // The body is the same "allGrp" request that GroupApiPresenter.requestCreatedChannels
            // builds, with the hash input "allGrp" + eid + mobile.
            jsonObject.put("flag", "allGrp");
            jsonObject.put("eid", eid);
            jsonObject.put("mn", mobile);

            String key = HashUtils.sha256Hex("allGrp" + eid + mobile);
            jsonObject.put("key", key);
            jsonObject.put("source", "mo");

            api.sendExistingChannelsRequest(jsonObject);

        }catch (Exception ex){
            ex.printStackTrace();
            view.hideProgress();
        }

    }
}
