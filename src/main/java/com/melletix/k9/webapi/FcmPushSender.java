/*
 * Sends a JSON payload to the push endpoint, using the decrypted form of the caller's token as the
 * authorization value. The outcome goes to the DummyPushRequests callback given at construction:
 * on success it receives the payload that was sent, and on failure it receives a message built
 * from the Volley error.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.PushMessageListener;
import com.melletix.k9.contract.DummyPushRequests;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.crypto.AesCrypto;
import com.melletix.k9.utility.network.VolleyRequests;

import org.json.JSONObject;

public class FcmPushSender implements PushMessageListener {

    /**
     * Receives every outcome of sendPushMessage and is set only in the constructor.
     */
    private DummyPushRequests callback;

    public FcmPushSender(DummyPushRequests callback) {
        this.callback = callback;
    }

    @Override
    public void sendPushMessage(JSONObject payload, String userToken) {
        VolleyRequests.postJsonWithAuth(ApiEndpoints.getPushUrl(), AesCrypto.decrypt(userToken), payload, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The server's response is ignored here; only the original payload is handed back.
                callback.onDummyPushReply(payload);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
