/*
 * Posts the JSON from sendSecretsListRequest unchanged to the admin services page and hands the
 * outcome to the SecretListRequests kept since construction. Only the request body distinguishes a
 * list request from a save or delete sent by the sibling clients. The reply object goes untouched
 * to onListSecretsOnServerReply, and a Volley failure reaches onError as text.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.SecretListRequests;
import com.melletix.k9.contract.SecretListListener;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Posts the JSON to the admin services page and passes the parsed reply to onListSecretsOnServerReply.
 */
public class SecretListClient implements SecretListListener {

    private SecretListRequests callback;

    public SecretListClient(SecretListRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendSecretsListRequest(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+ "webapi/exampleadmin/exampleAdminServices.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onListSecretsOnServerReply(response);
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
