/*
 * Builds an "addUsersInGrp" request that adds a member to a group and sends it through a
 * TuneChannelClient that reports back to this handler. The view shows progress when the request
 * starts. Progress is hidden on each way out: a build failure, an error callback or a reply, which
 * is then passed to the view.
 */
package com.melletix.k9.presenter;

import com.melletix.k9.contract.TuneChannelListener;
import com.melletix.k9.contract.TuneChannelRequests;
import com.melletix.k9.contract.TuneChannelView;
import com.melletix.k9.webapi.TuneChannelClient;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to handle group membership details
 */
public class GroupMembershipHandler implements TuneChannelRequests {

    private TuneChannelView view;
    private TuneChannelListener client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public GroupMembershipHandler(TuneChannelView view) {
        this.view = view;
        // The client gets this handler so that its results arrive through onError and
        // onTuneToChannelReply.
        client = new TuneChannelClient(this);
    }

    @Override
    public void tuneToChannel(String groupName, String grpJson, String member) {
        try {
            view.showProgress();
            JSONObject groupMember = new JSONObject();
            groupMember.put("flag", "addUsersInGrp");
            groupMember.put("eid", grpJson);
            groupMember.put("mn", member);
            groupMember.put("grpnm", groupName);
            // grpJson is sent under both "eid" and "ugrp", so it also appears twice in the key
            // below.
            groupMember.put("ugrp", grpJson);
            // The key is the SHA-256 hex of the values joined with no separator, in exactly this
            // order, so changing any value or its order changes the key.
            groupMember.put("key", HashUtils.sha256Hex("addUsersInGrp" + grpJson + member + groupName + grpJson));
            groupMember.put("source", "mo");

            client.sendTuneChannelRequest(groupMember);
        } catch (Exception e) {
            // A failure here means nothing was sent and no callback will come, so progress must be
            // hidden here.
            view.hideProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        view.hideProgress();
        view.onMessage(message);
    }

    @Override
    public void onTuneToChannelReply(JSONObject json) {
        view.hideProgress();
        view.onChannelTuned(json);
    }
}
