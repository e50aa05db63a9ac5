/*
 * Serves MailOtpListener with one asynchronous Volley JSON POST. The caller's payload goes out as
 * given, and the result comes back to the MailOtpRequests sink held since construction. Any reply
 * Volley parses as JSON counts as a success here, whatever its status field says, while network
 * and HTTP errors become a message for onError.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.MailOtpListener;
import com.melletix.k9.contract.MailOtpRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Posts the JSON to the signup endpoint and hands the parsed reply to onRequestMailOtpReply.
 */
public class MailOtpClient implements MailOtpListener {

    /**
     * Shared by every request this instance sends, and never null-checked.
     */
    private MailOtpRequests callback;

    public MailOtpClient(MailOtpRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendMailOtpRequest(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onRequestMailOtpReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The sink gets message text derived from the error, never the VolleyError.
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
