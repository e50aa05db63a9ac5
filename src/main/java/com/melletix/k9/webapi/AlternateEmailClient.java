/*
 * Implements AlternateEmailListener by sending the caller's JSON as a Volley POST and returning
 * the asynchronous result to AlternateEmailRequests. A success goes to one sink method and a
 * failure to onError. Nothing here checks or changes the payload, so its contents alone decide
 * what the server does.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.AlternateEmailRequests;
import com.melletix.k9.contract.AlternateEmailListener;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Posts one JSON payload to the signup endpoint and passes the parsed reply on to onSetAlternateEmailReply.
 */
public class AlternateEmailClient implements AlternateEmailListener {

    /**
     * Set once at construction and called from the Volley callbacks without a null check.
     */
    private AlternateEmailRequests callback;

    public AlternateEmailClient(AlternateEmailRequests callback) {
        this.callback =callback;
    }

    @Override
    public void sendAddAlternateEmailRequest(JSONObject object) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSetAlternateEmailReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The sink only gets message text built from the error, not the VolleyError
                // itself.
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
