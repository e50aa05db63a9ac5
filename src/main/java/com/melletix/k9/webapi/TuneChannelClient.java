/*
 * Sends the JSON from sendTuneChannelRequest unchanged to the app signup page and reports to the
 * TuneChannelRequests stored at construction. This page differs from the mail signup page used by
 * OtpResendClient and WebLoginCodeClient. Every call ends in exactly one callback:
 * onTuneToChannelReply with the parsed reply, or onError with message text. No state is kept
 * between calls.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.TuneChannelListener;
import com.melletix.k9.contract.TuneChannelRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

/**
 * Posts the JSON to the signup endpoint and passes the parsed reply to onTuneToChannelReply.
 */
public class TuneChannelClient implements TuneChannelListener {

    private TuneChannelRequests callback;

    public TuneChannelClient(TuneChannelRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendTuneChannelRequest(JSONObject result) {
        VolleyRequests.postJson(ApiEndpoints.getBaseUrl()+"webapi/createuser/signupExampleApp.jsp", result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onTuneToChannelReply(response);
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
