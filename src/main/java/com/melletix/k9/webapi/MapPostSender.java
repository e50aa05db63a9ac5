/*
 * Posts a map of parameters as a string request to the send-mail path under the base URL. The raw
 * string reply, or a message derived from the Volley error, goes to the QueryMailRequests callback
 * supplied at construction.
 */
package com.melletix.k9.webapi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melletix.k9.contract.QueryMailListener;
import com.melletix.k9.contract.QueryMailRequests;
import com.melletix.k9.utility.ApiEndpoints;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.network.VolleyRequests;

import java.util.Map;

public class MapPostSender implements QueryMailListener {

    private QueryMailRequests callback;

    public MapPostSender(QueryMailRequests callback) {
        this.callback = callback;
    }

    @Override
    public void postQueryMail(Map responseMap) {
        // The URL is rebuilt on each call from the current base URL plus the fixed send-mail path.
        VolleyRequests.postStringWithParams((ApiEndpoints.getBaseUrl()+ApiEndpoints.sendMailPath), responseMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSendQueryMailReply(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(CommonUtils.getVolleyErrorMessage(error));
            }
        });
    }
}
