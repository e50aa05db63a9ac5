package com.melletix.k9.presenter;

import android.text.TextUtils;

import com.melletix.k9.contract.MessageSenderInteractor;
import com.melletix.k9.contract.MessageSenderPresenter;
import com.melletix.k9.contract.MessageSenderView;
import com.melletix.k9.webapi.MediaUploadHandler;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is responsible to handle sending messages according to user group list
 */
public class MessageSender implements MessageSenderPresenter {
    private MessageSenderView view;
    private MessageSenderInteractor client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public MessageSender(MessageSenderView view) {
        this.view = view;
        client = new MediaUploadHandler(this);
    }

    @Override
    public void onSendResult(String message) {
        view.onStop();
        view.showSendResult(message);
    }

    @Override
    public void onGroupListResponse(JSONObject json) {
        view.onStop();
        try {

            // An empty "message" field is replaced by an empty array
            if (json != null && TextUtils.isEmpty(json.optString("message"))) {
                json.put("message", new JSONArray());
            }
            view.showGroupList(json);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void sendPicture(String eid, String password, String caption, String jsonstring, String imgPath, String source) {
        view.onStart();
        client.sendMessage(eid, password, caption, jsonstring, imgPath, source, "picture");
    }

    @Override
    public void sendText(String eid, String password, String caption, String jsonstring, String imgPath, String source) {
        view.onStart();
        client.sendMessage(eid, password, caption, jsonstring, imgPath, source, "text");
    }

    @Override
    public void requestAllGroups(String mobileNumber, String eid) {
        view.onStart();
        try {
            JSONObject obj = new JSONObject();
            obj.put("flag", "allGrp");
            obj.put("eid", eid);
            obj.put("mn", mobileNumber);
            obj.put("key", HashUtils.sha256Hex("allGrp" + eid + mobileNumber));
            obj.put("source", "mo");

            client.requestAllGroups(obj);
        } catch (Exception e) {
            e.printStackTrace();
            view.onStop();
        }


    }

    @Override
    public void sendAudio(String eid, String password, String caption, String jsonstring, String imgPath, String source) {
        view.onStart();
        client.sendMessage(eid, password, caption, jsonstring, imgPath, source, "audio");
    }

    @Override
    public void onError(String message) {
        view.onStop();
        view.onMessage(message);
    }


    @Override
    public void onUploadResult(String message) {
        view.onStop();
        view.showUploadResult(message);
    }

    @Override
    public void onStatusMessage(String message) {
        view.onStop();
        view.showStatusMessage(message);
    }



}
