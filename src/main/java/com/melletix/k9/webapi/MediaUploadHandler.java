/*
 * Both operations report only through the SendRadioMessageRequests callback fixed at construction,
 * so callers get results from callbacks instead of return values. The Volley path sends failures
 * to onError. In the background path, whatever string AppUtils.sendRadioMessage returns goes to a
 * reply callback, never to onError.
 */
package com.melletix.k9.webapi;

import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.SendRadioMessageRequests;
import com.melletix.k9.contract.RadioBroadcastRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * fetchBroadcastChannels posts to the signup endpoint and sends the reply to onBroadcastChannelsReply. postBroadcast sends a message
 * off the main thread and hands the result to one of three string callbacks.
 */
public class MediaUploadHandler  implements RadioBroadcastRequests {

    private SendRadioMessageRequests callback;

    public MediaUploadHandler(SendRadioMessageRequests callback) {
        this.callback = callback;
    }

    @Override
    public void fetchBroadcastChannels(JSONObject result) {
        // The JSON object is the request body, and the URL is the base URL plus a fixed relative
        // path.
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onBroadcastChannelsReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void postBroadcast(String webuser, String fcmToken, String mediaKey, String mediaToken, String userUid, String secondUser, String mediaType) {

        // Sends in the background, then reports the result by media type on the main thread
        new AsyncTask<Void, Void, Void>() {

            // Written on the worker thread and read in onPostExecute, which AsyncTask runs after
            // doInBackground finishes; it starts empty.
            String result = "";

            @Override
            protected Void doInBackground(Void... voids) {
                // mediaType is not passed along here; it only selects the callback afterwards.
                result = AppUtils.sendRadioMessage(webuser, fcmToken, mediaKey, mediaToken, userUid, secondUser);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Matching is exact and case-sensitive, so any other value, for example "video" or
                // "Text", falls through with no callback at all, and a null mediaType throws when
                // the switch evaluates it.
                switch (mediaType){
                    case "picture":{
                        callback.onBroadcastPictureReply(result);
                        break;
                    }
                    case "audio":{
                        callback.onBroadcastAudioReply(result);
                        break;
                    }
                    case "text":{
                        callback.onBroadcastTextReply(result);
                        break;
                    }
                }
            }
        }.execute();
    }
}
