/*
 * Serves MobileNumberUpdateListener with one asynchronous Volley JSON POST. The URL is built from
 * the ApiEndpoints base URL and signupPath, so changing either constant changes where this request
 * goes. The payload is sent as given, and the reply, whatever it contains, goes to the
 * MobileNumberUpdateRequests sink held since construction.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.MobileNumberUpdateListener;
import com.melletix.k9.contract.MobileNumberUpdateRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Posts to ApiEndpoints.signupPath and passes the parsed reply to onMobileNumberUpdateReply unchanged.
 */
public class MobileNumberUpdateClient implements MobileNumberUpdateListener {

    /**
     * Fixed at construction, and both Volley listeners call it without a null check.
     */
    private MobileNumberUpdateRequests callback;

    public MobileNumberUpdateClient(MobileNumberUpdateRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendAddMobileRequest(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+ApiEndpoints.signupPath, result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onMobileNumberUpdateReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure arrives as a message string, not as the VolleyError.
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
