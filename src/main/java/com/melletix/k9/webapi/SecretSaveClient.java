/*
 * Sends the JSON given to sendSaveSecretRequest as one POST to the admin services page and reports
 * back to the SecretSaveRequests stored by the constructor. The body is passed through as it is,
 * with nothing added. One of two callbacks then runs: the parsed reply on success, or a message
 * derived from the VolleyError on failure. No state is kept, so calls don't affect one another.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.SecretSaveListener;
import com.melletix.k9.contract.SecretSaveRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Posts the JSON to the admin services page and passes the parsed reply to onSaveSecretOnServerReply.
 */
public class SecretSaveClient implements SecretSaveListener {

    private SecretSaveRequests callback;

    public SecretSaveClient(SecretSaveRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendSaveSecretRequest(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+ "webapi/exampleadmin/exampleAdminServices.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSaveSecretOnServerReply(response);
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
