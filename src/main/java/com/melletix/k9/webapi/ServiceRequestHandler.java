package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.FourSink;
import com.melletix.k9.contract.JsonPairListenerC;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Both methods post to ApiEndpoints.signupPath rather than the literal signup page. The reply from
 * onJsonAb goes to onJsonU and the reply from onJsonAc goes to onJsonT.
 */
public class ServiceRequestHandler implements JsonPairListenerC {

    private FourSink callback;

    public ServiceRequestHandler(FourSink callback) {
        this.callback = callback;
    }

    @Override
    public void onJsonAb(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+ApiEndpoints.signupPath, result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onJsonU(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }

    @Override
    public void onJsonAc(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+ApiEndpoints.signupPath, result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onJsonT(response);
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
