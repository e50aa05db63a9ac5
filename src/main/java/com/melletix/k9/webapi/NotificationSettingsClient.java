/*
 * Loads and saves notification settings for NotificationSettingsListener, each call a separate
 * asynchronous Volley JSON POST to a URL built from ApiEndpoints. The two calls share only the
 * sink and the URL, so a save and a load may overlap and their replies can arrive in either order.
 * A load sent right after a save is not ordered after it unless the caller waits for the save's
 * reply.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.NotificationSettingsRequests;
import com.melletix.k9.contract.NotificationSettingsListener;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Both methods post to ApiEndpoints.signupPath rather than the literal signup page. The reply from
 * sendChangeSettingRequest goes to onSaveNotificationSettingReply and the reply from sendLoadSettingsRequest goes to onLoadNotificationSettingsReply.
 */
public class NotificationSettingsClient implements NotificationSettingsListener {

    /**
     * Set once at construction, it is the only state the two requests share, and it is never
     * null-checked.
     */
    private NotificationSettingsRequests callback;

    public NotificationSettingsClient(NotificationSettingsRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendChangeSettingRequest(JSONObject result) {
        // The JSON in result alone decides what the server stores, and nothing here adds to it or
        // checks it.
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+ApiEndpoints.signupPath, result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSaveNotificationSettingReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void sendLoadSettingsRequest(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+ApiEndpoints.signupPath, result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onLoadNotificationSettingsReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both methods share one onError carrying only a message, so it doesn't show which
                // call failed.
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
