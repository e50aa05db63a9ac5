package com.melletix.k9.presenter;

import com.melletix.k9.contract.GroupMembershipInteractor;
import com.melletix.k9.contract.GroupMembershipPresenter;
import com.melletix.k9.contract.GroupMembershipView;
import com.melletix.k9.webapi.SignupEmailHandler;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONObject;

/**
 * This class is responsible to handle group membership details
 */
public class GroupMembershipHandler implements GroupMembershipPresenter {

    private GroupMembershipView view;
    private GroupMembershipInteractor client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public GroupMembershipHandler(GroupMembershipView view) {
        this.view = view;
        client = new SignupEmailHandler(this);
    }

    @Override
    public void addUsersToGroup(String groupName, String grpJson, String member) {
        try {
            view.onStart();
            JSONObject groupMember = new JSONObject();
            groupMember.put("flag", "addUsersInGrp");
            groupMember.put("eid", grpJson);
            groupMember.put("mn", member);
            groupMember.put("grpnm", groupName);
            groupMember.put("ugrp", grpJson);
            groupMember.put("key", HashUtils.sha256Hex("addUsersInGrp" + grpJson + member + groupName + grpJson));
            groupMember.put("source", "mo");

            client.addUsersToGroup(groupMember);
        } catch (Exception e) {
            view.onStop();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        view.onStop();
        view.onMessage(message);
    }

    @Override
    public void onAddUsersResponse(JSONObject json) {
        view.onStop();
        view.showAddUsersResponse(json);
    }
}
