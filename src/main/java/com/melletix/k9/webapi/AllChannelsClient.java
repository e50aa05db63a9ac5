/*
 * Wraps three channel requests behind AllChannelsListener. Each one is a JSON POST through
 * VolleyRequests.postJson to the base URL plus the same signup page. Replies arrive asynchronously
 * and go to the AllChannelsRequests sink without being parsed or checked, so the sink must read
 * the payload to learn whether the server succeeded. The one sink is fixed at construction and
 * shared by all three methods. Several requests can be in flight at once, and their replies may
 * come back in any order.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.AllChannelsRequests;
import com.melletix.k9.contract.AllChannelsListener;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Posts three kinds of JSON payload to the same signup endpoint. The methods differ only in which
 * sink callback gets the reply, so each reply is routed by the method that sent it.
 */
public class AllChannelsClient implements AllChannelsListener {

    /**
     * Every reply and error is passed to this sink without a null check.
     */
    private AllChannelsRequests callback;

    public AllChannelsClient(AllChannelsRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendCreatedChannelsRequest(JSONObject result) {
        // Success goes to onCreatedChannelsReply. Failures from all three methods share onError and carry a
        // message string, never the VolleyError.
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is handed over exactly as Volley parsed it. The caller's result
                // payload alone decides what the server does.
                callback.onCreatedChannelsReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void sendTunedChannelsRequest(JSONObject result) {
        // Same request as sendCreatedChannelsRequest; the reply goes to onTunedChannelsReply.
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only this success route differs from the other two methods.
                callback.onTunedChannelsReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void sendRemoveTunedChannelRequest(JSONObject result) {
        // Same request again; the reply goes to onRemoveTunedChannelReply.
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onRemoveTunedChannelReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
