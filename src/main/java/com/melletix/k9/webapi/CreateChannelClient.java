/*
 * Sends channel payloads as Volley POSTs for CreateChannelListener and returns the replies to one
 * CreateChannelRequests sink set at construction. Each method builds its own anonymous listeners,
 * so a reply stays tied to the call that made it even though the URL and the payload handling are
 * the same. Replies are passed on raw, with no check of their status fields.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.CreateChannelListener;
import com.melletix.k9.contract.CreateChannelRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Both methods post to the same signup endpoint. Which method was called decides whether the reply
 * lands in onExistingChannelsReply or onAddChannelReply.
 */
public class CreateChannelClient implements CreateChannelListener {

    /**
     * Shared by both methods and called from the asynchronous callbacks without a null check.
     */
    private CreateChannelRequests callback;

    public CreateChannelClient(CreateChannelRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendExistingChannelsRequest(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onExistingChannelsReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both methods report failure through the same onError with only a message, so the
                // sink can't tell which request failed.
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void sendCreateChannelRequest(JSONObject result) {
        // Apart from the success route, this is the same as sendExistingChannelsRequest.
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onAddChannelReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
