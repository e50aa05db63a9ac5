/*
 * Sends user-creation payloads as Volley JSON POSTs and routes the results to the
 * CreateUserRequests sink fixed at construction. The class keeps no state between calls, so the
 * two requests are independent and may be in flight together. Their replies arrive asynchronously,
 * in any order, and are passed on unparsed.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.CreateUserListener;
import com.melletix.k9.contract.CreateUserRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Both methods post to the same signup endpoint. The reply from sendCreateUserForEmailRequest goes to onCreateUserForAlternateEmailReply and the
 * reply from sendCreateUserForMobileRequest goes to onCreateUserForMobileReply.
 */
public class CreateUserClient implements CreateUserListener {

    /**
     * Called from the Volley callbacks without a null check, so replies reach the caller only
     * through this sink.
     */
    private CreateUserRequests callback;

    public CreateUserClient(CreateUserRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendCreateUserForEmailRequest(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onCreateUserForAlternateEmailReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures from either method end up in one onError with only message text, so the
                // failed request can't be told apart.
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void sendCreateUserForMobileRequest(JSONObject result) {
        // This is the same as the email request except for the success callback. The caller's JSON
        // alone decides what the server does.
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onCreateUserForMobileReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
