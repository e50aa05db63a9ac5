/*
 * Sends picture, text and audio broadcasts and loads the list of broadcast groups through a
 * MediaUploadHandler that reports back to this class. Each request shows progress first. Each
 * reply or error hides it and then calls the matching view method. The three broadcast methods
 * pass their arguments through unchanged and differ only in the type string they add.
 */
package com.melletix.k9.presenter;

import android.text.TextUtils;

import com.melletix.k9.contract.RadioBroadcastRequests;
import com.melletix.k9.contract.SendRadioMessageRequests;
import com.melletix.k9.contract.SendRadioMessageView;
import com.melletix.k9.webapi.MediaUploadHandler;
import com.melletix.k9.utility.crypto.HashUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is responsible to handle sending messages according to user group list
 */
public class MessageSender implements SendRadioMessageRequests {
    private SendRadioMessageView view;
    private RadioBroadcastRequests client;

    /**
     * Constructor
     *
     * @param view the view
     */
    public MessageSender(SendRadioMessageView view) {
        this.view = view;
        // The client gets this object so that its replies return through the on...Reply and
        // onError methods.
        client = new MediaUploadHandler(this);
    }

    @Override
    public void onBroadcastAudioReply(String message) {
        view.hideProgress();
        view.onAudioBroadcastSent(message);
    }

    @Override
    public void onBroadcastChannelsReply(JSONObject json) {
        // Progress is hidden before the reply is changed, so it stays hidden even if the code
        // below throws, though the view then gets no list.
        view.hideProgress();
        try {

            // An empty "message" field is replaced by an empty array
            if (json != null && TextUtils.isEmpty(json.optString("message"))) {
                json.put("message", new JSONArray());
            }
            view.onBroadcastChannelsLoaded(json);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void broadcastPicture(String eid, String password, String caption, String jsonstring, String imgPath, String source) {
        view.showProgress();
        // This is identical to broadcastText and broadcastAudio except for the last argument,
        // "picture".
        client.postBroadcast(eid, password, caption, jsonstring, imgPath, source, "picture");
    }

    @Override
    public void broadcastText(String eid, String password, String caption, String jsonstring, String imgPath, String source) {
        view.showProgress();
        client.postBroadcast(eid, password, caption, jsonstring, imgPath, source, "text");
    }

    @Override
    public void requestBroadcastChannels(String mobileNumber, String eid) {
        view.showProgress();
        try {
            JSONObject obj = new JSONObject();
            obj.put("flag", "allGrp");
            obj.put("eid", eid);
            obj.put("mn", mobileNumber);
            // The key is the SHA-256 hex of "allGrp", eid and mobileNumber joined in that order
            // with no separator.
            obj.put("key", HashUtils.sha256Hex("allGrp" + eid + mobileNumber));
            obj.put("source", "mo");

            client.fetchBroadcastChannels(obj);
        } catch (Exception e) {
            e.printStackTrace();
            // The fetch was never sent, so no callback will hide progress.
            view.hideProgress();
        }


    }

    @Override
    public void broadcastAudio(String eid, String password, String caption, String jsonstring, String imgPath, String source) {
        view.showProgress();
        // The same call as broadcastPicture, but it passes the type "audio".
        client.postBroadcast(eid, password, caption, jsonstring, imgPath, source, "audio");
    }

    @Override
    public void onError(String message) {
        view.hideProgress();
        view.onMessage(message);
    }


    @Override
    public void onBroadcastPictureReply(String message) {
        view.hideProgress();
        view.onPictureBroadcastSent(message);
    }

    @Override
    public void onBroadcastTextReply(String message) {
        view.hideProgress();
        view.onTextBroadcastSent(message);
    }



}
