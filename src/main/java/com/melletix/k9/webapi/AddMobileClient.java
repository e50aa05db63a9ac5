package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.AddMobileListener;
import com.melletix.k9.contract.PairJsonSink;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Posts to ApiEndpoints.signupPath and passes the parsed reply to onJsonAa unchanged.
 */
public class AddMobileClient implements AddMobileListener {

    private PairJsonSink callback;

    public AddMobileClient(PairJsonSink callback) {
        this.callback = callback;
    }

    @Override
    public void sendAddMobileRequest(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+ApiEndpoints.signupPath, result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onJsonAa(response);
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
