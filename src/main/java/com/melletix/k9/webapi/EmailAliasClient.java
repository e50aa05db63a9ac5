/*
 * Serves EmailAliasListener by sending the alias payload as an asynchronous Volley JSON POST and
 * reporting back to the EmailAliasRequests sink held since construction. Success and failure go to
 * different sink methods. Nothing here reads the reply's content, so any reply Volley parses as
 * JSON is delivered as a success, whatever its status says.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.EmailAliasRequests;
import com.melletix.k9.contract.EmailAliasListener;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Posts the JSON to the signup endpoint and passes the parsed reply to onAddEmailAliasReply unchanged.
 */
public class EmailAliasClient implements EmailAliasListener {

    /**
     * Fixed at construction and used by both Volley listeners without a null check.
     */
    private EmailAliasRequests callback;

    public EmailAliasClient(EmailAliasRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendAddAliasRequest(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onAddEmailAliasReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure reaches the sink as a message string, not as the VolleyError.
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
